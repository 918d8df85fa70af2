package com.dortalio.opc.collecting.plan;

import android.widget.ListView;
import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.collecting.visitstep.ClientVisitQueryActivity;
import com.dortalio.opc.collecting.visitstep.VisitLeaveActivity;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.collecting.visitstep.Visits;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LinePointTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The salesman's own route from the main menu, its customers listed. */
	static LinePointActivity route(AppHost host, String user, String password) {
		Customers.menu(host, Customers.main(host, user, password), "Point.Line");
		LineListActivity lines = host.runUntilFront(LineListActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(lines).contains("李明"), 10000);
		Customers.clickRow(host, (ListView) lines.findViewById(R.id.collecting_so_query_listView), 1, R.id.point_line_list_item_relativeLayout, 0);
		LinePointActivity points = host.runUntilFront(LinePointActivity.class, 5000);
		host.runUntil(() -> AppHost.texts(points).contains("快客便利店(南京东路店)"), 10000);
		return points;
	}

	@Test
	public void aPointOfMyRouteStartsAVisitWhoseEndComesBackToTheRoute() {
		LinePointActivity points = route(host, "13800000002", "123456");
		assertTrue(AppHost.texts(points).contains("计划拜访1次，有效拜访0次，无效0次\n快客便利店(南京东路店)\n上海市黄浦区南京东路200号"));
		assertTrue(AppHost.texts(points).indexOf("好又多超市(人民路店)") < AppHost.texts(points).indexOf("快客便利店(南京东路店)"));

		Customers.clickRow(host, (ListView) points.findViewById(R.id.collecting_so_query_listView), 2, R.id.point_line_point_item_relativeLayout, 1);
		VisitStepActivity hub = Visits.loaded(host, host.runUntilFront(VisitStepActivity.class, 10000));
		assertEquals("快客便利店(南京东路店)", hub.title.getText().toString());
		// the hub's way back goes to the route too
		Visits.back(host, hub);
		assertSame(points, host.runUntilFront(LinePointActivity.class, 5000));
		host.runUntil(() -> AppHost.texts(points).contains("快客便利店(南京东路店)"), 5000);
		Customers.clickRow(host, (ListView) points.findViewById(R.id.collecting_so_query_listView), 2, R.id.point_line_point_item_relativeLayout, 1);
		hub = Visits.loaded(host, host.runUntilFront(VisitStepActivity.class, 10000));
		VisitLeaveActivity leave = Visits.step(host, hub, 6, VisitLeaveActivity.class);
		host.type(leave, R.id.collecting_clientvisit_bfzj, "补货完成");
		host.run(1000);
		host.click(leave, R.id.visiting_top_next);

		LinePointActivity back = host.runUntilFront(LinePointActivity.class, 5000);
		assertTrue(host.runUntil(() -> host.backend.store().first("visits", v -> "P002".equals(v.get("PointId").getAsString())) != null, 10000));
		host.click(back, R.id.collecting_so_query_search);
		assertTrue(host.runUntil(() -> AppHost.texts(back).contains("计划拜访1次，有效拜访1次，无效0次\n快客便利店(南京东路店)\n上海市黄浦区南京东路200号"), 5000));
		assertEquals("补货完成", host.backend.store().first("visits", v -> "P002".equals(v.get("PointId").getAsString())).get("Description").getAsString());
	}

	@Test
	public void anotherEmployeesRouteCountsRepeatVisitsAsInvalidAndOpensAPointsVisitRecords() {
		for (String id : new String[] { "VA", "VB" }) {
			JsonObject v = new JsonObject();
			for (String[] kv : new String[][] { { "Id", id }, { "PointId", "P002" }, { "Point", "快客便利店(南京东路店)" }, { "EmployeeId", "E002" },
					{ "Employee", "李明" }, { "DocDate", LocalDate.now().toString() }, { "_CorpId", "C001" } })
				v.addProperty(kv[0], kv[1]);
			host.backend.store().save("visits", v);
		}
		LinePointActivity points = route(host, "13800000001", "admin123");
		assertTrue(AppHost.texts(points).contains("计划拜访1次，有效拜访1次，无效1次\n快客便利店(南京东路店)"));
		ListView list = (ListView) points.findViewById(R.id.collecting_so_query_listView);
		TextView name = (TextView) Customers.find(list, v -> v instanceof TextView && "快客便利店(南京东路店)".contentEquals(((TextView) v).getText()));
		assertEquals(points.getResources().getColor(R.color.label_name), name.getCurrentTextColor());

		Customers.clickRow(host, list, 1, R.id.point_line_point_item_relativeLayout, 0);
		ClientVisitQueryActivity query = host.runUntilFront(ClientVisitQueryActivity.class, 5000);
		assertEquals("好又多超市(人民路店)", query.getIntent().getStringExtra("SearchText"));
		assertTrue(host.runUntil(() -> AppHost.texts(query).contains("好又多超市(人民路店)\n" + LocalDate.now().minusDays(1)), 5000));
		assertFalse(AppHost.texts(query).contains("快客便利店") || AppHost.texts(query).contains("老城隍庙餐厅"));
	}
}
