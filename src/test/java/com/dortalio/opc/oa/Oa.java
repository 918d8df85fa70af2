package com.dortalio.opc.oa;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dortalio.entity.Menu;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** What the OA tests share: the app's host, logging in, the office menus and what a user does on the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public abstract class Oa {

	protected AppHost host;

	@Before
	public void startHost() {
		host = AppHost.start();
	}

	@After
	public void stopHost() {
		host.stop();
	}

	public MainActivity login(String user, String password) {
		host.loginAs(user, password);
		return host.runUntilFront(MainActivity.class, 30000);
	}

	/** Scrolls the office page's menu list to the code and taps it. */
	public void menu(MainActivity main, String code) {
		ViewGroup pager = (ViewGroup) main.officeMain.getView().findViewById(R.id.pager);
		for (int p = 0; p < pager.getChildCount(); p++) {
			ExpandableListView list = (ExpandableListView) pager.getChildAt(p).findViewById(R.id.office_listView);
			ExpandableListAdapter adapter = list == null ? null : list.getExpandableListAdapter();
			for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++)
				for (int c = 0; c < adapter.getChildrenCount(g); c++)
					if (code.equals(((Menu) adapter.getChild(g, c)).getCode())) {
						list.setSelectedChild(g, c, true);
						host.run(200);
						host.clickTag(main, code);
						return;
					}
		}
		throw new AssertionError("menu " + code + " not shown");
	}

	/** Taps the view with the id inside a page or row and lets the app run on. */
	public void tap(View root, int id) {
		View v = root.findViewById(id);
		if (v == null || !v.performClick())
			throw new AssertionError("cannot tap " + root.getResources().getResourceEntryName(id));
		host.run(0);
	}

	/** Presses and releases the phone's back key. */
	public void back(android.app.Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(0);
	}

	/** Gives the phone a GPS fix (in Shanghai). */
	public void fix() {
		android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		l.setLatitude(31.2304);
		l.setLongitude(121.4737);
		l.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) host.app().getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(l);
	}

	/** A small JPEG photo file, as the gallery hands one over. */
	public static File photo(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		img.getGraphics().fillRect(8, 8, 20, 20);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** Hands the gallery's pick (a photo in the phone's media store) back to the screen that asked for it. */
	public void pickPhoto(android.app.Activity a, String name) throws IOException {
		android.content.Intent asked = host.outside.get(host.outside.size() - 1);
		Gallery.FILES.add(photo(name).getPath());
		Robolectric.setupContentProvider(Gallery.class, "media");
		shadowOf(a).receiveResult(asked, android.app.Activity.RESULT_OK, new android.content.Intent()
				.setData(android.net.Uri.parse("content://media/external/images/media/" + (Gallery.FILES.size() - 1))));
		host.run(300);
	}

	/** The phone's media store as the gallery leaves it: the file (_data) of each picked image. */
	public static class Gallery extends android.content.ContentProvider {
		static final java.util.List<String> FILES = new java.util.ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args,
				String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { FILES.get(Integer.parseInt(uri.getLastPathSegment())) });
			return c;
		}
	}

	/** The dialog that comes showing the text (a draft's offer, say), or null when none does. */
	public android.app.Dialog dialogWith(String text) {
		host.runUntil(() -> host.dialog() != null && AppHost.texts(host.dialog().getWindow().getDecorView()).contains(text), 5000);
		android.app.Dialog d = host.dialog();
		return d != null && AppHost.texts(d.getWindow().getDecorView()).contains(text) ? d : null;
	}

	/** The content of the popup window shown last. */
	public View popup() {
		return shadowOf(host.app()).getLatestPopupWindow().getContentView();
	}

	/** Pulls a pull-to-refresh list down from its top. */
	public void pull(View list) {
		host.draw(list, 100, 20, 100, 60, 100, 100, 100, 140, 100, 180, 100, 220, 100, 260, 100, 300, 100, 340, 100, 420);
	}

	/** Scrolls a pull list to its end, which loads more (or taps "查看更多" when the end shows it). */
	public void more(android.widget.ListView list) {
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
			host.run(0);
		}
		for (int i = list.getChildCount() - 1; i >= 0; i--)
			if (AppHost.texts(list.getChildAt(i)).startsWith("查看更多"))
				((android.view.ViewGroup) list.getChildAt(i)).getChildAt(0).performClick();
		host.run(0);
	}

	/** A dynamic as the server stores it, for the test to put in place before it opens a screen. */
	public JsonObject dynamic(String id, String type, String from, String to, String text) {
		String[] s = type.equals("01") ? new String[] { "消息", "02", "已发送" }
				: type.equals("02") ? new String[] { "任务", "01", "待处理" } : new String[] { "请假", "01", "待审批" };
		JsonObject d = JsonParser.parseString(String.format("{Id:'%s',TypeCode:'%s',DocType:'%s',StatusCode:'%s',StatusCode2:'%4$s',"
				+ "Status:'%s',EmployeeId:'%s',RcvPsnId:'%s',TaskInfo:'%s',Reply:[],Image:[],_Cc:[],_ReadBy:[],_CorpId:'C001'}",
				id, type, s[0], s[1], s[2], from, to, text)).getAsJsonObject();
		d.add("Employee", host.backend.store().find("employees", from).get("Name"));
		d.add("RcvPsn", host.backend.store().find("employees", to).get("Name"));
		return host.backend.store().save("dynamics", d);
	}
}
