package com.dortalio.opc.lbs;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapView;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.pojo.Track;
import com.google.gson.JsonObject;
import com.dortalio.util.AllDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PositionTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private EmployeePositionActivity positions(MainActivity main) {
		Lbs.open(host, main, "Sign.Check");
		EmployeePositionActivity pos = host.runUntilFront(EmployeePositionActivity.class, 10000);
		host.runUntil(() -> pos.list.size() == 2, 10000);
		return pos;
	}

	@Test
	public void employeePositionsOnTheListAndTheMap() {
		EmployeePositionActivity pos = positions(Lbs.loggedIn(host, "13800000001", "admin123"));
		// each employee's latest report: 李明 today (在线), 张丽 yesterday (离线)
		Track li = pos.list.get(0);
		assertEquals("李明", li.getEmployeeName());
		assertEquals("上海市黄浦区南京东路200号", li.getAddress());
		assertEquals("1", li.getStatusCode());
		assertEquals("张丽", pos.list.get(1).getEmployeeName());
		assertEquals("0", pos.list.get(1).getStatusCode());

		host.click(pos, R.id.iv_more);
		PopupWindow more = shadowOf(host.app()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.layout_map).performClick();
		EmployeeMapActivity map = host.runUntilFront(EmployeeMapActivity.class, 10000);
		host.runUntil(() -> !map.dialog.isShowing(), 10000);
		MapView view = (MapView) map.findViewById(R.id.position_employee_bmapView);
		Lbs.tap(host, view, 31.2380, 121.4800);
		assertTrue(AppHost.texts(map).contains("13800000002"));
		map.telImageView.performClick();
		host.run(100);
		Intent call = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		// an address is looked up in their city
		host.type(map, R.id.position_address, "人民广场");
		host.click(map, R.id.position_posAddr);
		host.runUntil(() -> Math.abs(view.getMap().getMapStatus().target.longitude - 121.47) < 0.01, 5000);
		assertEquals(31.23, view.getMap().getMapStatus().target.latitude, 0.01);
	}

	@Test
	public void theMapLooksAnAddressUpInTheCityTheStaffSignedInFrom() {
		for (JsonObject s : host.backend.store().list("signs"))
			host.backend.store().delete("signs", s.get("Id").getAsString());
		JsonObject place = new JsonObject();
		for (String[] kv : new String[][] { { "Address", "苏州市姑苏区人民路1000号" }, { "Province", "江苏省" }, { "City", "苏州市" },
				{ "District", "姑苏区" }, { "Street", "人民路" }, { "LAT", "31.3200" }, { "LON", "120.6500" } })
			place.addProperty(kv[0], kv[1]);
		host.backend.store().save("places", place);
		Lbs.fix(host, 31.3200, 120.6500);
		MainActivity main = Lbs.loggedIn(host, "13800000001", "admin123");
		Lbs.open(host, main, "Sign.SignIn");
		SignActivity sign = host.runUntilFront(SignActivity.class, 10000);
		host.runUntil(() -> sign.addressText.getText().length() > 0, 10000);
		host.click(sign, R.id.btn_sign_in);
		host.runUntil(sign::isDestroyed, 10000);

		Lbs.open(host, host.runUntilFront(MainActivity.class, 10000), "Sign.Check");
		EmployeePositionActivity pos = host.runUntilFront(EmployeePositionActivity.class, 10000);
		host.runUntil(() -> pos.list.size() == 1, 10000);
		host.click(pos, R.id.iv_more);
		shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_map).performClick();
		EmployeeMapActivity map = host.runUntilFront(EmployeeMapActivity.class, 10000);
		host.runUntil(() -> !map.dialog.isShowing(), 10000);
		MapView view = (MapView) map.findViewById(R.id.position_employee_bmapView);
		host.type(map, R.id.position_address, "观前街");
		host.click(map, R.id.position_posAddr);
		// the city's centre, where the stand-in map SDK places a street it has no data for
		host.runUntil(() -> Math.abs(view.getMap().getMapStatus().target.longitude - 120.5853) < 0.001, 5000);
		assertEquals(31.2990, view.getMap().getMapStatus().target.latitude, 0.001);
	}

	@Test
	public void tracksOfTheStaffAndOfOneDay() {
		MainActivity main = Lbs.loggedIn(host, "13800000001", "admin123");
		Lbs.open(host, main, "Sign.Track");
		TrackListActivity tracks = host.runUntilFront(TrackListActivity.class, 10000);
		host.runUntil(() -> tracks.trackList.size() == 7, 10000);
		assertEquals("上海市黄浦区南京东路200号", tracks.trackList.get(0).getAddress());
		host.run(200);
		Lbs.row(tracks.listView, R.id.postion_employee_item_RelativeLayout, 2).performClick();
		TrackOneActivity one = host.runUntilFront(TrackOneActivity.class, 10000);
		Lbs.tap(host, (MapView) one.findViewById(R.id.position_employee_bmapView), 31.2304, 121.4737);
		String shown = AppHost.texts(one);
		assertTrue(shown, shown.contains("上海市黄浦区人民路100号") && shown.contains(tracks.trackList.get(2).getDocDate()));
		one.onBackPressed();
		host.runUntilFront(TrackListActivity.class, 5000).onBackPressed();

		// one employee's day: the map with start and end, the list, another day
		EmployeePositionActivity pos = positions(host.runUntilFront(MainActivity.class, 5000));
		ListView rows = pos.listView;
		View replay = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View b = rows.getChildAt(i).findViewById(R.id.office_gjhf);
			if (b != null && "李明".equals(((Track) b.getTag()).getEmployeeName()))
				replay = b;
		}
		replay.performClick();
		TrackReplyActivity day = host.runUntilFront(TrackReplyActivity.class, 10000);
		host.runUntil(() -> day.trackList != null && day.trackList.size() == 2, 10000);
		Lbs.tap(host, day.mMapView, 31.2380, 121.4800);
		assertTrue(AppHost.texts(day).contains("上海市黄浦区南京东路200号"));
		host.click(day, R.id.position_track_listButton);
		assertEquals(day.getString(R.string.map), day.list.getText().toString());
		assertEquals(2, day.listview.getAdapter().getCount());

		host.click(day, R.id.position_track_date);
		DatePickerDialog picker = (DatePickerDialog) host.dialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.runUntil(() -> day.trackList.size() == 2 && day.trackList.get(0).getDocDate().endsWith("18:05:00"), 10000);
		assertEquals(AllDate.getDateByXDateXDay(AllDate.getCurrentTime(), -1) + " 18:05:00", day.trackList.get(0).getDocDate());
	}
}
