package com.dortalio.opc.order;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.collecting.visitstep.Visits;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The order confirmation inside a visit, and the customer's orders from the visit hub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitOrderConfirmTest {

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
	public void theVisitsOrderIsConfirmedAndSubmittedThenListedForTheCustomer() {
		Customers.openRow(host, Customers.customers(host, "13800000002", "123456").getWindow().getDecorView(), "好又多超市(人民路店)");
		VisitStepActivity hub = host.runUntilFront(VisitStepActivity.class, 10000);
		ListView steps = (ListView) Customers.find(hub.getWindow().getDecorView(), v -> v instanceof ListView);
		host.runUntil(() -> steps.getCount() >= 8, 10000);
		host.run(500);
		steps.setSelection(5);
		host.run(200);
		hub.getWindow().getDecorView().findViewWithTag(4).performClick();
		ClientSoAddActivity add = host.runUntilFront(ClientSoAddActivity.class, 10000);
		host.runUntil(() -> add.adapter != null && add.adapter.getGroupCount() == 4, 10000);
		host.click(add, R.id.collecting_client_so_add_item_RelativeLayout);
		((EditText) host.dialog().findViewById(R.id.inputfor_order_amount_1)).setText("2");
		host.click(host.dialog(), R.id.inputForSo_ok);
		host.runUntil(() -> host.backend.store().first("orders", o -> "开立".equals(o.get("Status").getAsString())) != null, 10000);
		host.click(add, R.id.visiting_top_next);

		ClientSoConfirmActivity confirm = host.runUntilFront(ClientSoConfirmActivity.class, 10000);
		host.runUntil(() -> confirm.orderConfirm != null, 10000);
		host.run(200);
		assertEquals("90.00", confirm.total.getText().toString());
		confirm.remark.setText("下午送货");
		host.click(confirm, R.id.visiting_top_next);
		VisitStepActivity back = host.runUntilFront(VisitStepActivity.class, 10000);
		// the confirmation keeps to the customer's channel: no step of another channel joins the visit
		assertEquals("", Visits.sql(host, "select stepcode from visitstep group by stepcode having count(*) > 1"));
		JsonObject order = host.backend.store().first("orders", o -> "下午送货".equals(o.get("Description").getAsString()));
		assertEquals("待审批|P001|90.00", order.get("Status").getAsString() + "|" + order.get("PointId").getAsString() + "|"
				+ order.get("TradeMoney").getAsString());

		host.run(500);
		host.click(back, R.id.visiting_step_footer_ddgz);
		OrderListActivity list = host.runUntilFront(OrderListActivity.class, 10000);
		host.runUntil(() -> list.groupList.size() == 2, 10000);
		assertEquals(order.get("Id").getAsString() + " SO1", list.groupList.get(0).getId() + " " + list.groupList.get(1).getId());
		assertEquals(View.GONE, list.findViewById(R.id.top_one_button_ok).getVisibility());
	}
}
