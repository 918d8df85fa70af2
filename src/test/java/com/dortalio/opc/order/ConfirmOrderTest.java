package com.dortalio.opc.order;

import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.collecting.SenderListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ConfirmOrderTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The quick order for the customer with the products entered, then its confirm screen. */
	private SpSoConfirmActivity confirm(String customer, String... productAmounts) {
		SpOrderSoActivity order = (SpOrderSoActivity) Orders.open(host, "13800000002", "123456", "Order.Add");
		host.click(order, R.id.sp_orderso_pointButton);
		order = Orders.pick(host, customer);
		for (int i = 0; i < productAmounts.length; i += 2)
			Orders.enter(host, order, productAmounts[i], productAmounts[i + 1], null, null, null);
		host.click(order, R.id.top_one_button_ok);
		return loaded();
	}

	private SpSoConfirmActivity loaded() {
		SpSoConfirmActivity confirm = host.runUntilFront(SpSoConfirmActivity.class, 10000);
		host.runUntil(() -> confirm.orderConfirm != null, 10000);
		host.run(200);
		return confirm;
	}

	private JsonObject stored() {
		return host.backend.store().first("orders", o -> "P002".equals(o.get("PointId").getAsString()) && !"SO3".equals(o.get("Id").getAsString()));
	}

	@Test
	public void confirmSavesReceiverRemarkAndSenderThenSubmits() {
		SpSoConfirmActivity confirm = confirm("快客便利店(南京东路店)", "冰红茶 500ml", "2");
		assertEquals("刘女士", confirm.name.getText().toString());
		assertEquals("96.00", confirm.total.getText().toString());
		host.type(confirm, R.id.collecting_client_so_confirm_header_remark, "周五前送到");
		confirm.name.setText("刘店长");

		host.click(confirm, R.id.select_sender);
		SenderListActivity senders = host.runUntilFront(SenderListActivity.class, 10000);
		ListView list = (ListView) senders.findViewById(R.id.sender_listView);
		host.runUntil(() -> AppHost.texts(list).contains("浦东食品批发部"), 10000);
		list.performItemClick(list.getChildAt(1), 1, 1);
		host.runUntilFront(SpSoConfirmActivity.class, 10000);
		assertEquals("浦东食品批发部", confirm.sender.getText().toString());

		// a save the server fails keeps the screen and its edits
		host.backend.failNext("orderserver", "Submit", 1);
		host.click(confirm, R.id.collecting_client_so_confirm_bcdh);
		host.runUntil(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals(confirm, host.front());
		host.click(confirm, R.id.collecting_client_so_confirm_bcdh);
		SpOrderSoActivity order = host.runUntilFront(SpOrderSoActivity.class, 10000);
		JsonObject saved = stored();
		assertEquals("开立", saved.get("Status").getAsString());
		assertEquals("刘店长", saved.get("RcvPerson").getAsString());
		assertEquals("周五前送到", saved.get("Description").getAsString());
		assertEquals("P004", saved.get("SenderId").getAsString());
		assertEquals("02", saved.get("DocTypeCode").getAsString());

		host.runUntil(() -> order.pointId != null, 5000);
		host.click(order, R.id.top_one_button_ok);
		confirm = loaded();
		assertEquals("周五前送到", confirm.remark.getText().toString());
		assertEquals("浦东食品批发部", confirm.sender.getText().toString());
		host.click(confirm, R.id.top_one_button_ok);
		SpOrderSoActivity next = host.runUntilFront(SpOrderSoActivity.class, 10000);
		assertNull(next.pointId);
		JsonObject submitted = stored();
		assertEquals("待审批", submitted.get("Status").getAsString());
		assertEquals("96.00", submitted.get("TradeMoney").getAsString());
		assertEquals("浦东食品批发部", submitted.get("Sender").getAsString());
		assertTrue(submitted.get("DocNo").getAsString().startsWith("SO"));
	}

	@Test
	public void linesEditedAndRemovedAndTheDiscountMakeTheTotals() {
		SpSoConfirmActivity confirm = confirm("快客便利店(南京东路店)", "冰红茶 500ml", "3", "绿茶 500ml", "2");
		assertEquals("234.00", confirm.total.getText().toString());
		ListView lines = confirm.listView;
		// quantity of the first line: 5 instead of 3
		Customers.clickRow(host, lines, 1, R.id.collecting_client_so_add_confirm_item_num, 0);
		assertTrue(confirm.edialog.isShowing());
		confirm.edit_num.requestFocus();
		confirm.edit_num.setText("5");
		host.click(confirm.edialog, R.id.inputforsoconfirm_ok);
		assertEquals("330.0", confirm.total.getText().toString());
		// the second line removed
		Customers.clickRow(host, lines, 2, R.id.collecting_client_so_add_confirm_item_delete, 1);
		assertEquals(1, confirm.soList.size());
		assertEquals("240.0", confirm.total.getText().toString());
		confirm.discountMoney.setText("20");
		assertEquals("220.0", confirm.tradeMoney.getText().toString());

		host.click(confirm, R.id.top_one_button_ok);
		host.runUntilFront(SpOrderSoActivity.class, 10000);
		JsonObject submitted = stored();
		assertEquals(1, submitted.getAsJsonArray("Lines").size());
		assertEquals("5", submitted.getAsJsonArray("Lines").get(0).getAsJsonObject().get("Amount").getAsString());
		assertEquals("240.00", submitted.get("TotalMoney").getAsString());
		assertEquals("20.00", submitted.get("DiscountMoney").getAsString());
		assertEquals("220.00", submitted.get("TradeMoney").getAsString());
	}
}
