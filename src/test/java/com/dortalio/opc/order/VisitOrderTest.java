package com.dortalio.opc.order;

import android.app.Dialog;
import android.widget.EditText;

import com.dortalio.host.AppHost;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.collecting.adapter.SoListViewAdapter;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.collecting.visitstep.Visits;
import com.dortalio.entity.Category;
import com.dortalio.entity.ProductForSo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The order step of a visit: products, quantities saved, then the confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitOrderTest {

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
	public void theOrderStepSavesAProductsQuantityAndOpensTheConfirmation() {
		VisitStepActivity hub = Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)");
		ClientSoAddActivity order = Visits.step(host, hub, 4, ClientSoAddActivity.class);
		host.runUntil(() -> order.adapter != null && order.adapter.getGroupCount() == 4, 5000);
		// a plain product row shows the product's price and unit
		ProductForSo priced = new ProductForSo();
		priced.setPrice("3.50");
		priced.setUnit("瓶");
		String plainRow = AppHost.texts(new SoListViewAdapter(order, new java.util.ArrayList<>(java.util.Arrays.asList(priced))).getView(0, null, null));
		assertTrue(plainRow, plainRow.contains("3.50") && plainRow.contains("瓶"));
		// an amount typed for the second product and cancelled stays off every product
		int[] row = { 0 };
		Customers.find(order.getWindow().getDecorView(),
				v -> v.getId() == R.id.collecting_client_so_add_item_RelativeLayout && row[0]++ == 1).performClick();
		host.run(0);
		((EditText) host.dialog().findViewById(R.id.inputfor_order_amount_1)).setText("7");
		host.click(host.dialog(), R.id.inputForSo_cannel);
		host.click(order, R.id.collecting_client_so_add_item_RelativeLayout);
		Dialog entry = host.dialog();
		assertTrue(AppHost.texts(entry.getWindow().getDecorView()).contains("冰红茶 500ml500ml*15\n正常订货"));
		((EditText) entry.findViewById(R.id.inputfor_order_amount_1)).setText("3");
		host.click(entry, R.id.inputForSo_ok);
		host.runUntil(() -> "成功".equals(Visits.toast()), 5000);

		JsonObject line = host.backend.store().first("orders", o -> "开立".equals(o.get("Status").getAsString())).getAsJsonArray("Lines").get(0).getAsJsonObject();
		assertEquals("冰红茶 500ml|3|45.00", line.get("ProductName").getAsString() + "|" + line.get("Amount").getAsString() + "|"
				+ line.get("Price").getAsString());
		for (ProductForSo so : order.soList)
			for (Category c : so.getCategorys())
				assertTrue(!"7".equals(c.getNum()));
		host.run(500);
		assertEquals("2\n", Visits.sql(host, "select status from visitstep where stepcode='Visit.Order'"));
		host.click(order, R.id.visiting_top_next);
		ClientSoConfirmActivity confirm = host.runUntilFront(ClientSoConfirmActivity.class, 5000);
		assertTrue(host.runUntil(() -> AppHost.texts(confirm).contains("收货人\n陈店长"), 5000));
		assertEquals(1, confirm.orderConfirm.getSoList().size());
	}
}
