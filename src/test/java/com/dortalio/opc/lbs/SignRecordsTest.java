package com.dortalio.opc.lbs;

import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.util.AllDate;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SignRecordsTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void mySignRecordsAreSearchedAndARowShowsThePlace() {
		MainActivity main = Lbs.loggedIn(host, "13800000002", "123456");
		Lbs.open(host, main, "Sign.MySign");
		SignListActivity list = host.runUntilFront(SignListActivity.class, 10000);
		host.runUntil(() -> list.trackList.size() == 4, 10000);
		// the salesman's own sign-ins and sign-outs, newest first; his position reports are no sign records
		assertEquals(4, list.trackList.size());
		assertEquals("1", list.trackList.get(0).getType());
		assertEquals(AllDate.getDateByXDateXDay(AllDate.getCurrentTime(), -1) + " 18:05:00", list.trackList.get(0).getDocDate());

		// a search with no hits leaves no row on screen
		host.type(list, R.id.office_checkonwork_edittext, "没有这个地方");
		host.click(list, R.id.office_checkonwork_search);
		host.runUntil(() -> list.trackList.isEmpty(), 10000);
		assertEquals(list.listView.getHeaderViewsCount() + list.listView.getFooterViewsCount(), list.listView.getCount());

		host.type(list, R.id.office_checkonwork_edittext, "方浜");
		host.click(list, R.id.office_checkonwork_search);
		host.runUntil(() -> list.trackList.size() == 2, 10000);
		assertEquals(2, list.trackList.size());
		host.run(200);
		String texts = AppHost.texts(list);
		assertTrue(texts, texts.contains("签到") && texts.contains("上海市黄浦区方浜中路300号"));

		Lbs.row(list.listView, R.id.office_checkon_item_RelativeLayout, 1).performClick();
		TrackOneActivity one = host.runUntilFront(TrackOneActivity.class, 10000);
		Lbs.tap(host, (MapView) one.findViewById(R.id.position_employee_bmapView), 31.2270, 121.4920);
		String shown = AppHost.texts(one);
		assertTrue(shown, shown.contains("上海市黄浦区方浜中路300号") && shown.contains(list.trackList.get(1).getDocDate()));
	}

	@Test
	public void weeklySignTableOpensTheRecordsOfADay() {
		String today = AllDate.getCurrentTime();
		for (String[] s : new String[][] { { "0", "08:40:00" }, { "1", "17:30:00" }, { "0", "08:45:00" } }) {
			JsonObject sign = new JsonObject();
			sign.addProperty("EmployeeId", "E003");
			sign.addProperty("Type", s[0]);
			sign.addProperty("DateTime", today + " " + s[1]);
			sign.addProperty("Address", "上海市浦东新区张杨路400号");
			sign.addProperty("_CorpId", "C001");
			host.backend.store().save("signs", sign);
		}
		MainActivity main = Lbs.loggedIn(host, "13800000001", "admin123");
		Lbs.open(host, main, "Sign.SignTable");
		SignTableActivity table = host.runUntilFront(SignTableActivity.class, 10000);
		host.runUntil(() -> table.signList.size() == 3, 10000);
		int column = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int[] days = { R.id.sign_table_item_amday1, R.id.sign_table_item_amday2, R.id.sign_table_item_amday3,
				R.id.sign_table_item_amday4, R.id.sign_table_item_amday5, R.id.sign_table_item_amday6,
				R.id.sign_table_item_amday7 };
		TextView cell = (TextView) Lbs.row(table.listView, days[column], "张丽");
		// the first sign-in and the last sign-out of the day
		assertEquals("08:40-17:30", cell.getText().toString());

		host.click(table, R.id.signtable_nextweek);
		host.runUntil(() -> "".equals(cell.getText().toString()), 10000);
		assertEquals("", cell.getText().toString());
		host.click(table, R.id.signtable_preweek);
		host.runUntil(() -> "08:40-17:30".equals(cell.getText().toString()), 10000);

		cell.performClick();
		SignListActivity day = host.runUntilFront(SignListActivity.class, 10000);
		host.runUntil(() -> day.trackList.size() == 3, 10000);
		assertEquals(today, day.docDate);
		assertEquals(View.GONE, day.linearLayout.getVisibility());
		assertEquals("张丽", day.trackList.get(2).getEmployeeName());
	}
}
