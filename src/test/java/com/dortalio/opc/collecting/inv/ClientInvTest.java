package com.dortalio.opc.collecting.inv;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.opc.collecting.visitstep.Visits;
import com.dortalio.opc.order.ClientSoAddActivity;
import com.dortalio.pojo.StockInfoItem;
import com.dortalio.util.AllDate;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ClientInvTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Taps the count of the product's row of the column and saves the amount typed into the dialog. */
	private void count(ClientInvUpActivity inv, int group, int row, String amount) {
		StockInfoItem item = inv.productForInvList.get(group).getItem().get(row);
		ExpandableListView list = (ExpandableListView) inv.findViewById(R.id.collecting_client_inv_up_listView);
		list.setSelectedChild(group, row, true);
		host.run(200);
		inv.getWindow().getDecorView().findViewWithTag(item).performClick();
		Dialog d = host.dialog();
		EditText value = (EditText) d.findViewById(R.id.inveditview_value);
		(value != null ? value : (EditText) d.findViewById(R.id.invdateview_value)).setText(amount);
		host.click(d, R.id.inputForInv_ok);
		host.runUntil(() -> "成功".equals(Visits.toast()), 5000);
	}

	@Test
	public void theInventoryStepCountsAProductLinesStockAndTheStockQueryShowsIt() {
		VisitStepActivity hub = Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)");
		ClientInvUpActivity inv = Visits.step(host, hub, 3, ClientInvUpActivity.class);
		Spinner lines = (Spinner) inv.findViewById(R.id.unvisit_top_query_spinner);
		host.runUntil(() -> lines.getCount() == 4 && inv.productForInvList != null && inv.productForInvList.size() == 4, 5000);
		host.run(300);
		lines.setSelection(1);
		host.runUntil(() -> inv.productForInvList != null && inv.productForInvList.size() == 2, 5000);
		assertTrue(AppHost.texts(inv).contains("冰红茶 500ml 500ml*15 箱"));
		count(inv, 0, 0, "12");
		count(inv, 0, 1, "30");

		JsonObject stock = host.backend.store().first("stocks", s -> true);
		assertEquals(AllDate.getCurrentTime(), stock.get("DocDate").getAsString());
		String items = stock.getAsJsonArray("Lines").get(0).getAsJsonObject().get("Item").toString();
		assertTrue(items, items.contains("\"Amount\":\"12\",\"Price\":\"45.00\"") && items.contains("\"Amount\":\"30\""));
		host.click(inv, R.id.visiting_top_next);
		host.runUntilFront(ClientSoAddActivity.class, 5000);
		host.run(500);
		assertEquals("2\n", Visits.sql(host, "select status from visitstep where stepcode='Visit.Inv'"));

		// the stock query from the hub
		Visits.back(host, host.front());
		hub = Visits.loaded(host, host.runUntilFront(VisitStepActivity.class, 5000));
		Visits.list(hub.getWindow().getDecorView()).setSelection(9);
		host.run(200);
		host.click(hub, R.id.visiting_step_footer_jxccx);
		ClientInvLookActivity look = host.runUntilFront(ClientInvLookActivity.class, 5000);
		host.runUntil(() -> AppHost.texts(look).contains(AllDate.getCurrentTime()), 5000);
		host.click(look, R.id.collecting_client_inv_look_item_group_RelativeLayout);
		ClientInvLookInfoActivity info = host.runUntilFront(ClientInvLookInfoActivity.class, 5000);
		assertTrue(host.runUntil(() -> AppHost.texts(info).contains("冰红茶 500ml"), 5000));
		assertTrue(AppHost.texts(info).contains("进货\n12"));
	}
}
