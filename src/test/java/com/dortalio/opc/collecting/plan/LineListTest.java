package com.dortalio.opc.collecting.plan;

import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.office.ContactLookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LineListTest {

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
	public void theRoutesShowTheirWeeksPlanAreSearchedAndTheNameOpensTheContactCard() {
		Customers.menu(host, Customers.main(host, "13800000001", "admin123"), "Point.Line");
		LineListActivity lines = host.runUntilFront(LineListActivity.class, 10000);
		assertTrue(host.runUntil(() -> AppHost.texts(lines).contains("李明"), 10000));
		// the seeded visit of yesterday at a customer of the route counts when yesterday is in this week
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		int seen = LocalDate.now().minusDays(1).isBefore(monday) ? 0 : 1;
		assertTrue(AppHost.texts(lines).contains("李明\n" + monday + "~" + monday.plusDays(6) + "\n计划拜访2家，2次\n已拜访" + seen + "家，有效"
				+ seen + "次，无效0次"));

		host.type(lines, R.id.collecting_so_query_edittext, "张丽");
		host.click(lines, R.id.collecting_so_query_search);
		assertTrue(host.runUntil(() -> !AppHost.texts(lines).contains("李明"), 5000));
		host.type(lines, R.id.collecting_so_query_edittext, "销售一部");
		host.click(lines, R.id.collecting_so_query_search);
		assertTrue(host.runUntil(() -> AppHost.texts(lines).contains("李明"), 5000));

		ListView list = (ListView) lines.findViewById(R.id.collecting_so_query_listView);
		Customers.clickRow(host, list, 1, R.id.point_line_list_item_name, 0);
		ContactLookActivity card = host.runUntilFront(ContactLookActivity.class, 5000);
		assertEquals("E002", card.getIntent().getStringExtra("Id"));
		assertTrue(host.runUntil(() -> AppHost.texts(card).contains("13800000002"), 5000));
		assertFalse(AppHost.texts(card).contains("请检查网络"));
	}
}
