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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** What the OA tests share: logging in to the main screen and opening an office menu. */
public final class Oa {

	private Oa() {
	}

	public static MainActivity login(AppHost host, String user, String password) {
		host.loginAs(user, password);
		return host.runUntilFront(MainActivity.class, 30000);
	}

	/** Scrolls the office page's menu list to the code and taps it. */
	public static void menu(AppHost host, MainActivity main, String code) {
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
	public static void tap(AppHost host, View root, int id) {
		View v = root.findViewById(id);
		if (v == null || !v.performClick())
			throw new AssertionError("cannot tap " + root.getResources().getResourceEntryName(id));
		host.run(0);
	}

	/** Presses and releases the phone's back key. */
	public static void back(AppHost host, android.app.Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(0);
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
	public static void pickPhoto(AppHost host, android.app.Activity a, String name) throws IOException {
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

		@Override
		public String getType(android.net.Uri uri) {
			return "image/jpeg";
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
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
	public static android.app.Dialog dialogWith(AppHost host, String text) {
		host.runUntil(() -> host.dialog() != null && AppHost.texts(host.dialog().getWindow().getDecorView()).contains(text), 5000);
		android.app.Dialog d = host.dialog();
		return d != null && AppHost.texts(d.getWindow().getDecorView()).contains(text) ? d : null;
	}

	/** The content of the popup window shown last. */
	public static View popup(AppHost host) {
		return shadowOf(host.app()).getLatestPopupWindow().getContentView();
	}

	/** Pulls a pull-to-refresh list down from its top. */
	public static void pull(AppHost host, View list) {
		host.draw(list, 100, 20, 100, 60, 100, 100, 100, 140, 100, 180, 100, 220, 100, 260, 100, 300, 100, 340, 100, 420);
	}

	/** Scrolls a pull list to its end, which loads more (or taps "查看更多" when the end shows it). */
	public static void more(AppHost host, android.widget.ListView list) {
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
	public static JsonObject dynamic(AppHost host, String id, String type, String from, String to, String text) {
		JsonObject d = new JsonObject();
		d.addProperty("Id", id);
		d.addProperty("TypeCode", type);
		d.addProperty("DocType", type.equals("02") ? "任务" : type.equals("04") ? "请假" : "消息");
		d.addProperty("StatusCode", type.equals("01") ? "02" : "01");
		d.addProperty("StatusCode2", type.equals("01") ? "02" : "01");
		d.addProperty("Status", type.equals("01") ? "已发送" : type.equals("02") ? "待处理" : "待审批");
		d.addProperty("EmployeeId", from);
		d.addProperty("Employee", host.backend.store().find("employees", from).get("Name").getAsString());
		d.addProperty("RcvPsnId", to);
		d.addProperty("RcvPsn", host.backend.store().find("employees", to).get("Name").getAsString());
		d.addProperty("TaskInfo", text);
		d.addProperty("DocDate", java.time.LocalDate.now().toString());
		d.add("Reply", new JsonArray());
		d.add("Image", new JsonArray());
		d.add("_Cc", new JsonArray());
		d.add("_ReadBy", new JsonArray());
		d.addProperty("_CorpId", "C001");
		return host.backend.store().save("dynamics", d);
	}
}
