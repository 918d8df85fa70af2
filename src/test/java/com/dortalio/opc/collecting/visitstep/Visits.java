package com.dortalio.opc.collecting.visitstep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.pointlist.CustomMain;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** What the visit tests do on the way: log in, open a customer's visit, open a step, take a photo. */
public final class Visits {

	private Visits() {
	}

	/** Logs in as the salesman at the customer's door and opens the customer list. */
	public static CustomMain customers(AppHost host) {
		fix(host, 31.2304, 121.4737);
		host.loginAs("13800000002", "123456");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		host.clickTag(main, "Point.Manager");
		CustomMain customers = host.runUntilFront(CustomMain.class, 10000);
		host.runUntil(() -> AppHost.texts(customers).contains("好又多超市(人民路店)"), 10000);
		return customers;
	}

	/** Taps the customer's row on the list, scrolling to it. */
	public static void tapRow(AppHost host, Activity customers, String name) {
		ListView list = list(customers.getWindow().getDecorView());
		for (int at = 0; at < list.getCount(); at++) {
			list.setSelection(at);
			host.run(100);
			for (int i = 0; i < list.getChildCount(); i++)
				if (AppHost.texts(list.getChildAt(i)).contains(name)) {
					list.getChildAt(i).findViewById(R.id.collecting_clicentmanage_listviewitem_LinearLayout).performClick();
					host.run(300);
					return;
				}
		}
		throw new AssertionError(name + " not on the list");
	}

	/** A visit kept on the phone: its visitdaily row and one step of the form in the status. */
	public static String kept(AppHost host, String pointId, String day, String form, String status) {
		String id = java.util.UUID.randomUUID().toString();
		android.database.sqlite.SQLiteDatabase db = com.dortalio.dao.DataBaseHelper.getInstance(host.app()).getWritableDatabase();
		db.execSQL("insert into visitdaily (uuid, docdate, employeeid, pointid, point, isupload) values (?,?,?,?,?,'0')",
				new Object[] { id, day, "E002", pointId, pointId });
		db.execSQL("insert into visitstep (uuid, docdate, visitdailyid, stepcode, stepname, status, stepdate, ismuststep, iscommited, createtime, issync)"
				+ " values ('S07',?,?,?,?,?,?,'0','1',?,'0')", new Object[] { day, id, form, form, status, day + " 10:00:00", day + " 10:00:00" });
		return id;
	}

	/** The first column of the query's rows, one per line. */
	public static String sql(AppHost host, String query, String... args) {
		android.database.Cursor c = com.dortalio.dao.DataBaseHelper.getInstance(host.app()).getReadableDatabase().rawQuery(query, args);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext())
			sb.append(c.getString(0)).append('\n');
		c.close();
		return sb.toString();
	}

	/** Taps the top bar's back ("返回"). */
	public static void back(AppHost host, Activity a) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		host.run(300);
	}

	public static String toast() {
		return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	/** Starts a visit at the customer from the list and waits for the step hub with its steps. */
	public static VisitStepActivity hub(AppHost host, Activity customers, String name) {
		tapRow(host, customers, name);
		return loaded(host, host.runUntilFront(VisitStepActivity.class, 10000));
	}

	/** Waits until the hub shows every step with its state. */
	public static VisitStepActivity loaded(AppHost host, VisitStepActivity hub) {
		host.runUntil(() -> !hub.stepList.isEmpty() && hub.stepList.stream().noneMatch(s -> "-2".equals(s.getStatusCode())), 10000);
		host.run(200);
		return hub;
	}

	/** Taps the hub's step row n and waits for its screen. */
	public static <T extends Activity> T step(AppHost host, VisitStepActivity hub, int n, Class<T> screen) {
		ListView steps = list(hub.getWindow().getDecorView());
		steps.setSelection(n + 1);
		host.run(200);
		hub.getWindow().getDecorView().findViewWithTag(n).performClick();
		T s = host.runUntilFront(screen, 10000);
		host.runUntil(() -> s.findViewById(R.id.visiting_top_title) == null
				|| AppHost.texts(s.findViewById(R.id.visiting_top_title)).length() > 0, 10000);
		host.run(300);
		return s;
	}

	public static ListView list(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** The phone's GPS fix, now. */
	public static void fix(AppHost host, double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** The camera the screen asked for writes a small JPEG where it was told and answers OK. */
	public static File photo(AppHost host, Activity screen) throws Exception {
		Intent capture = host.outside.get(host.outside.size() - 1);
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()))
			throw new AssertionError("no camera asked for");
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
		host.run(500);
		return file;
	}
}
