package com.dortalio.opc.lbs;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dortalio.entity.Menu;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;

import org.robolectric.shadows.ShadowAlarmManager;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** What the attendance tests do on the way: log in, open a menu entry, set the phone's fix, tap the map. */
final class Lbs {

	private Lbs() {
	}

	static MainActivity loggedIn(AppHost host, String user, String password) {
		host.loginAs(user, password);
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		host.run(500);
		return main;
	}

	/** Taps the entry of the main screen's office menu (the OA page) with the code. */
	static void open(AppHost host, MainActivity main, String code) {
		ViewGroup pager = (ViewGroup) main.officeMain.getView().findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.findViewById(R.id.rl_dynamicAmount) == null)
				continue;
			ExpandableListView list = (ExpandableListView) page.findViewById(R.id.office_listView);
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			for (int g = 0; g < adapter.getGroupCount(); g++)
				for (int c = 0; c < adapter.getChildrenCount(g); c++)
					if (code.equals(((Menu) adapter.getChild(g, c)).getCode()))
						list.setSelectedChild(g, c, true);
			host.run(200);
			host.clickTag(main, code);
			return;
		}
		throw new AssertionError("no OA page");
	}

	/** The phone's GPS fix, now. */
	static void fix(AppHost host, double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Taps the map where the point is (a marker's icon stands just above its point). */
	static void tap(AppHost host, MapView map, double lat, double lon) {
		Point p = map.getProjection().toPixels(new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6)), null);
		host.draw(map, p.x, p.y - 5, p.x, p.y - 5);
	}

	/** The app's alarms by action. */
	static Map<String, ShadowAlarmManager.ScheduledAlarm> alarms(AppHost host) {
		Map<String, ShadowAlarmManager.ScheduledAlarm> out = new LinkedHashMap<String, ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			out.put(shadowOf(a.operation).getSavedIntent().getAction(), a);
		return out;
	}

	/** The view with the id in the shown row whose view of that id carries the tag (rows tag their position). */
	static View row(ListView list, int id, Object tag) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null && tag.equals(v.getTag()))
				return v;
		}
		throw new AssertionError("no row tagged " + tag);
	}
}
