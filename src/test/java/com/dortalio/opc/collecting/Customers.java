package com.dortalio.opc.collecting;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dortalio.entity.Menu;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.collecting.pointlist.CustomMain;

import java.util.Objects;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** What the customer tests share: a phone at a fix, the way in from the main menu, finding views. */
public final class Customers {

	private Customers() {
	}

	/** The phone's network fix (the location stand-ins report it). */
	public static void fixAt(AppHost host, double lat, double lon) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Logs in at the first seeded shop's door and opens the main menu's entry. */
	public static MainActivity main(AppHost host, String user, String password) {
		fixAt(host, 31.2304, 121.4737);
		host.loginAs(user, password);
		return host.runUntilFront(MainActivity.class, 30000);
	}

	/** Scrolls the main screen's menu lists to the entry and taps it. */
	public static void menu(AppHost host, MainActivity main, String code) {
		host.runUntil(() -> find(main.getWindow().getDecorView(), v -> v instanceof ExpandableListView
				&& ((ExpandableListView) v).getExpandableListAdapter() != null && ((ExpandableListView) v).getCount() > 0) != null, 10000);
		find(main.getWindow().getDecorView(), v -> {
			if (v instanceof ExpandableListView && ((ExpandableListView) v).getExpandableListAdapter() != null) {
				ExpandableListAdapter a = ((ExpandableListView) v).getExpandableListAdapter();
				for (int g = 0; g < a.getGroupCount(); g++)
					for (int c = 0; c < a.getChildrenCount(g); c++)
						if (code.equals(((Menu) a.getChild(g, c)).getCode()))
							((ExpandableListView) v).setSelectedChild(g, c, true);
			}
			return false;
		});
		host.run(200);
		host.clickTag(main, code);
	}

	/** The customer screen from the main menu, its own list loaded around the fix. */
	public static CustomMain customers(AppHost host, String user, String password) {
		return customers(host, main(host, user, password));
	}

	public static CustomMain customers(AppHost host, MainActivity main) {
		menu(host, main, "Point.Manager");
		CustomMain screen = host.runUntilFront(CustomMain.class, 10000);
		host.runUntil(() -> text(screen, com.dortalio.opc.R.id.distribute_top_location_value).length() > 0, 10000);
		host.run(300);
		return screen;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first view under root that passes the test, or null. */
	public static View find(View root, Predicate<View> test) {
		if (test.test(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), test);
				if (v != null)
					return v;
			}
		return null;
	}

	/** A view tagged with a row object whose getName() is the name. */
	public static Predicate<View> tagged(Class<?> type, String name) {
		return v -> {
			try {
				return type.isInstance(v.getTag()) && name.equals(type.getMethod("getName").invoke(v.getTag()));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		};
	}

	/** Scrolls the list to its row and clicks the row's view of that id that carries the tag. */
	public static void clickRow(AppHost host, AbsListView list, int position, int id, Object tag) {
		list.setSelection(position);
		host.run(100);
		View v = find(list, x -> x.getId() == id && Objects.equals(x.getTag(), tag));
		if (v == null)
			throw new AssertionError("no row " + position);
		v.performClick();
		host.run(100);
	}

	/** Waits for the list under root to hold a row naming the customer, scrolls to it and taps it. */
	public static void openRow(AppHost host, View root, String name) {
		AbsListView list = (AbsListView) find(root, v -> v instanceof AbsListView);
		Predicate<View> row = v -> v.getId() == com.dortalio.opc.R.id.collecting_clicentmanage_listviewitem_LinearLayout
				&& AppHost.texts(v).contains(name);
		host.runUntil(() -> {
			for (int i = 0; i < list.getCount() && find(list, row) == null; i++) {
				list.setSelection(i);
				host.run(20);
			}
			return find(list, row) != null;
		}, 10000);
		find(list, row).performClick();
		host.run(100);
	}

	/** Clicks the view of that id in the popup window shown last. */
	public static void clickPopup(AppHost host, int id) {
		shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		host.run(100);
	}

	/** Pulls a list down from its top, as to refresh it. */
	public static void pull(AppHost host, View list) {
		float[] xy = new float[24];
		for (int i = 0; i < 12; i++) {
			xy[2 * i] = 50;
			xy[2 * i + 1] = 5 + i * 40;
		}
		host.draw(list, xy);
	}
}
