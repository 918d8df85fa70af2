package com.dortalio.opc.order;

import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.google.gson.JsonParser;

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
public class OrderListTest {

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
	public void listSearchDetailAndEditOfAnOpenOrder() {
		host.backend.store().save("orders", JsonParser.parseString("{\"Id\":\"SO9\",\"DocNo\":\"SO0009\",\"PointId\":\"P003\","
				+ "\"PointName\":\"老城隍庙餐厅\",\"DocDate\":\"" + java.time.LocalDate.now() + "\",\"Status\":\"开立\",\"EmployeeId\":\"E002\",\"Employee\":\"李明\","
				+ "\"TotalMoney\":\"116.00\",\"_CorpId\":\"C001\",\"Lines\":[{\"Id\":\"L9\",\"ProductId\":\"PR004\",\"ProductName\":\"生抽酱油 500ml\","
				+ "\"CategoryId\":\"OC01\",\"CategoryName\":\"正常订货\",\"UOM\":\"箱\",\"Price\":\"58.00\",\"Amount\":\"2\",\"TotalMoney\":\"116.00\"}]}").getAsJsonObject());
		OrderListActivity list = (OrderListActivity) Orders.open(host, "13800000002", "123456", "Order.List");
		host.runUntil(() -> list.groupList.size() == 4, 10000);
		assertEquals("SO9", list.groupList.get(0).getId());

		host.type(list, R.id.collecting_so_query_edittext, "餐厅");
		host.click(list, R.id.collecting_so_query_search);
		host.runUntil(() -> list.groupList.size() == 2, 10000);
		ListView rows = list.listView;
		host.run(200);
		Customers.clickRow(host, rows, 2, R.id.collecting_client_so_query_item_group_RelativeLayout, 1);
		OrderInfoActivity info = host.runUntilFront(OrderInfoActivity.class, 10000);
		host.runUntil(() -> info.flow != null, 10000);
		host.run(200);
		assertEquals("SO0002", info.docNum.getText().toString());
		assertEquals("580.00", info.total.getText().toString());
		assertTrue(AppHost.texts(info.listView).contains("58.00×10箱   金额: 580.00"));
		info.finish();

		host.runUntilFront(OrderListActivity.class, 5000);
		Customers.clickRow(host, rows, 1, R.id.collecting_client_so_query_item_group_edit, 0);
		SpOrderSoActivity order = host.runUntilFront(SpOrderSoActivity.class, 10000);
		host.runUntil(() -> order.adapter != null && AppHost.texts(order.listView).contains("58.00×2箱"), 10000);
		host.click(order, R.id.top_one_button_ok);
		SpSoConfirmActivity confirm = host.runUntilFront(SpSoConfirmActivity.class, 10000);
		host.runUntil(() -> confirm.orderConfirm != null, 10000);
		assertEquals("SO9", confirm.orderConfirm.getId());
		assertEquals("老城隍庙餐厅", confirm.pointNameEdit.getText().toString());
	}
}
