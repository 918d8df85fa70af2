package com.dortalio.opc.collecting.customer;

import android.view.View;

import com.dortalio.dao.PointDao;
import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.collecting.common.SelectOneEnumActivity;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.order.PointListActivity;
import com.dortalio.pojo.Town;
import com.dortalio.pojo.TypeCodeEnum;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClientAddTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The add screen from the customer list's "+" menu entry. */
	private ClientAddActivity addScreen() {
		CustomMain list = Customers.customers(host, "13800000002", "123456");
		host.click(list, R.id.position_distribute_add);
		Customers.clickPopup(host, R.id.pop_add_point);
		ClientAddActivity add = host.runUntilFront(ClientAddActivity.class, 5000);
		host.runUntil(() -> add.custStatuslist != null && add.custStatusSpinnerAdapter.getAdapter() != null, 5000);
		return add;
	}

	/** Checks the town (and village) in the town picker and confirms. */
	private void pickTown(SelectTownActivity towns, String town, String village) {
		host.runUntil(() -> Customers.find(towns.listView, Customers.tagged(Town.class, town)) != null && !towns.dialog.isShowing(), 5000);
		host.run(300);
		Customers.find(towns.listView, Customers.tagged(Town.class, town)).performClick();
		if (village != null) {
			for (int g = 0; g < towns.townList.size(); g++)
				if (town.equals(towns.townList.get(g).getName()))
					towns.listView.expandGroup(g);
			host.runUntil(() -> Customers.find(towns.listView, Customers.tagged(Town.class, village)) != null, 5000);
			Customers.find(towns.listView, Customers.tagged(Town.class, village)).performClick();
		}
		host.click(towns, R.id.top_one_button_ok);
	}

	@Test
	public void addCustomerWithItsPickersStoresItOnTheBackendAndLocally() {
		ClientAddActivity add = addScreen();
		host.click(add, R.id.top_one_button_ok);
		assertEquals("客户名称不能为空", ShadowToast.getTextOfLatestToast());

		host.type(add, R.id.collecting_client_pointname, "东阿粮油店");
		host.type(add, R.id.collecting_client_linkperson, "孟老板");
		host.type(add, R.id.collecting_client_mobilePhone, "13911112222");
		host.click(add, R.id.collecting_client_tv_channel);
		SelectOneEnumActivity channels = host.runUntilFront(SelectOneEnumActivity.class, 5000);
		host.runUntil(() -> Customers.find(channels.getWindow().getDecorView(), Customers.tagged(TypeCodeEnum.class, "批发")) != null, 5000);
		Customers.find(channels.getWindow().getDecorView(), Customers.tagged(TypeCodeEnum.class, "批发")).performClick();
		host.runUntilFront(ClientAddActivity.class, 5000);

		host.click(add, R.id.collecting_client_county);
		pickTown(host.runUntilFront(SelectTownActivity.class, 5000), "刘集镇", "前刘村");
		host.runUntilFront(ClientAddActivity.class, 5000);

		host.click(add, R.id.collecting_client_tv_prov);
		PointListActivity agents = host.runUntilFront(PointListActivity.class, 5000);
		java.util.function.Predicate<View> dealer = v -> v.getId() == R.id.collecting_clicentmanage_listviewitem_LinearLayout
				&& AppHost.texts(v).contains("浦东食品批发部");
		host.runUntil(() -> Customers.find(agents.getWindow().getDecorView(), dealer) != null, 5000);
		Customers.find(agents.getWindow().getDecorView(), dealer).performClick();
		host.runUntilFront(ClientAddActivity.class, 5000);
		assertEquals("刘集镇", Customers.text(add, R.id.collecting_client_county));

		host.click(add, R.id.top_one_button_ok);
		host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.exit_ok) != null, 10000);
		assertEquals("保存成功，开始拜访吗？", ((android.widget.TextView) host.dialog().findViewById(R.id.office_dialog_text)).getText().toString());
		JsonObject stored = host.backend.store().first("points", p -> p.get("Name").getAsString().equals("东阿粮油店"));
		assertEquals("CH04", stored.get("ChannelId").getAsString());
		assertEquals("CS01", stored.get("StatusId").getAsString());
		assertEquals("前刘村", stored.get("Village").getAsString());
		assertEquals("浦东食品批发部", stored.get("Agent").getAsString());
		assertEquals("E002", stored.get("EmployeeId").getAsString());
		assertEquals("孟老板", new PointDao(host.app()).findPointById(stored.get("Id").getAsString()).getLinkPerson());
		host.click(host.dialog(), R.id.exit_canel);
		assertTrue(add.isFinishing());
	}
}
