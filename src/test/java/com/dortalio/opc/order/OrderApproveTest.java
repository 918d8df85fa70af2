package com.dortalio.opc.order;

import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OrderApproveTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Opens the list's order (row 1 = the first order) on the approval screen. */
	private OrderApproveConfirmActivity open(OrderApproveActivity list, String id) {
		host.runUntil(() -> list.soList.size() > 0, 10000);
		host.run(200);
		ListView rows = list.listView;
		assertEquals(id, ((com.dortalio.pojo.SoHeader) rows.getItemAtPosition(1)).getId());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		OrderApproveConfirmActivity confirm = host.runUntilFront(OrderApproveConfirmActivity.class, 10000);
		host.runUntil(() -> confirm.flowIndex != null, 10000);
		return confirm;
	}

	private JsonObject order(String id) {
		return host.backend.store().find("orders", id);
	}

	@Test
	public void approvingTheLastStepApprovesTheOrder() {
		OrderApproveActivity list = (OrderApproveActivity) Orders.open(host, "13800000001", "admin123", "Order.ApproveList");
		OrderApproveConfirmActivity confirm = open(list, "SO2");
		assertEquals("SO0002", confirm.docNum.getText().toString());
		confirm.info.setText("同意发货");
		host.click(confirm, R.id.top_one_button_ok);
		host.runUntilFront(OrderApproveActivity.class, 10000);
		host.runUntil(() -> list.soList.isEmpty(), 10000);
		assertEquals("已审批", order("SO2").get("Status").getAsString());
		JsonObject reply = order("SO2").getAsJsonArray("FlowRely").get(0).getAsJsonObject();
		assertEquals("同意发货", reply.get("Reply").getAsString());
		assertEquals("王建国", reply.get("Employee").getAsString());
	}

	@Test
	public void theDealersStepPassesToTheLeaderWhoRefuses() {
		OrderApproveActivity agents = (OrderApproveActivity) Orders.open(host, "13800000001", "admin123", "Order.AgentApproveList");
		OrderApproveConfirmActivity confirm = open(agents, "SO3");
		assertEquals("同意，转王建国审批", confirm.agreeText.getText().toString());
		host.click(confirm, R.id.top_one_button_ok);
		host.runUntilFront(OrderApproveActivity.class, 10000);
		host.runUntil(() -> agents.soList.isEmpty(), 10000);
		assertEquals("待审批", order("SO3").get("Status").getAsString());
		agents.onBackPressed();

		com.dortalio.opc.collecting.Customers.menu(host, host.runUntilFront(com.dortalio.opc.MainActivity.class, 5000), "Order.ApproveList");
		OrderApproveActivity list = host.runUntilFront(OrderApproveActivity.class, 5000);
		host.runUntil(() -> list.soList.size() == 2, 10000);
		confirm = open(list, "SO3");
		host.click(confirm, R.id.order_approve_flow_footer2_noagree);
		confirm.info.setText("价格不对");
		host.click(confirm, R.id.top_one_button_ok);
		host.runUntil(() -> list.soList.size() == 1, 10000);
		JsonObject refused = order("SO3");
		assertEquals("已退回", refused.get("Status").getAsString());
		assertEquals(2, refused.getAsJsonArray("FlowRely").size());
		assertEquals("不同意", refused.getAsJsonArray("FlowRely").get(1).getAsJsonObject().get("Status").getAsString());
		assertEquals("SO2", list.soList.get(0).getId());
	}
}
