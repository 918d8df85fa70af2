package com.dortalio.opc.order;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class QuickOrderTest {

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
	public void quickOrderPicksCustomerBrowsesProductsSavesLinesAndChangesCustomer() {
		SpOrderSoActivity order = (SpOrderSoActivity) Orders.open(host, "13800000002", "123456", "Order.Add");
		host.click(order, R.id.sp_orderso_pointButton);
		order = Orders.pick(host, "好又多超市(人民路店)");
		assertEquals("好又多超市(人民路店)", ((android.widget.Button) order.findViewById(R.id.sp_orderso_pointButton)).getText().toString());
		assertEquals(4, order.soList.size());

		// product line, then search
		order.spinner.setSelection(2);
		SpOrderSoActivity o = order;
		host.runUntil(() -> o.soList.size() == 1, 10000);
		assertEquals("原味薯片 104g", order.soList.get(0).getProductName());
		order.spinner.setSelection(0);
		host.runUntil(() -> o.soList.size() == 4, 10000);
		host.type(order, R.id.collecting_client_so_up_edittext, "茶");
		host.click(order, R.id.collecting_client_so_up_search);
		host.runUntil(() -> o.soList.size() == 2, 10000);

		Orders.enter(host, order, "冰红茶 500ml", "3", "44", null, "冷藏");
		JsonObject open = host.backend.store().first("orders", r -> "P001".equals(r.get("PointId").getAsString()) && "开立".equals(r.get("Status").getAsString()));
		JsonArray lines = open.getAsJsonArray("Lines");
		assertEquals(1, lines.size());
		assertEquals("3", lines.get(0).getAsJsonObject().get("Amount").getAsString());
		assertEquals("132.00", lines.get(0).getAsJsonObject().get("TotalMoney").getAsString());
		assertEquals("冷藏", lines.get(0).getAsJsonObject().get("Desc").getAsString());
		assertEquals("开立", open.get("Status").getAsString());
		assertTrue(AppHost.texts(order.listView).contains("44×3箱"));

		// change customer, keeping the chosen products
		host.click(order, R.id.sp_orderso_pointButton);
		host.click(order.edialog2, R.id.sp_order_choice_b1);
		order = Orders.pick(host, "快客便利店(南京东路店)");
		JsonObject moved = host.backend.store().find("orders", open.get("Id").getAsString());
		assertEquals("P002", moved.get("PointId").getAsString());

		host.click(order, R.id.top_one_button_ok);
		SpSoConfirmActivity confirm = host.runUntilFront(SpSoConfirmActivity.class, 10000);
		host.runUntil(() -> confirm.orderConfirm != null, 10000);
		assertEquals(open.get("Id").getAsString(), confirm.orderConfirm.getId());
		assertEquals("132.00", confirm.total.getText().toString());
		assertEquals("刘女士", confirm.name.getText().toString());
		assertNull(host.backend.store().first("orders", r -> "P001".equals(r.get("PointId").getAsString()) && "开立".equals(r.get("Status").getAsString())));
	}
}
