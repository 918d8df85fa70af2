package com.dortalio.opc.collecting.customer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dortalio.dao.PointDao;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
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

	/** The town picker, turned from the phone's county (in Shanghai) to the salesman's sale area 东阿县. */
	private SelectTownActivity towns() {
		SelectTownActivity towns = host.runUntilFront(SelectTownActivity.class, 5000);
		host.runUntil(() -> towns.saleAreaList.size() == 2 && !towns.dialog.isShowing(), 5000);
		assertEquals("黄浦区", towns.saleAreaList.get(0).getCounty());
		towns.spinner.setSelection(1, false);
		return towns;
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
		pickTown(towns(), "刘集镇", "前刘村");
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

	@Test
	public void addDealerWhereTheCompanyAllowsIt() {
		host.backend.store().update("corps", "C001", c -> c.addProperty("IsNewAgent", "1"));
		CustomMain list = Customers.customers(host, "13800000002", "123456");
		host.click(list, R.id.position_distribute_add);
		Customers.clickPopup(host, R.id.pop_add_agent);
		ClientAddDealerActivity add = host.runUntilFront(ClientAddDealerActivity.class, 5000);
		host.runUntil(() -> add.custStatuslist != null && add.custStatusSpinnerAdapter.getAdapter() != null, 5000);
		host.type(add, R.id.collecting_clientadd_pointname, "阳谷副食批发站");
		host.type(add, R.id.collecting_clientadd_visitSeq, "2");
		add.findViewById(R.id.cb_ismm).performClick();
		host.click(add, R.id.top_one_button_ok);
		host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.exit_ok) != null, 10000);
		JsonObject stored = host.backend.store().first("points", p -> p.get("Name").getAsString().equals("阳谷副食批发站"));
		assertEquals("01", stored.get("BizType").getAsString());
		assertEquals("AC01", stored.get("ChannelId").getAsString());
		assertEquals("AS01", stored.get("StatusId").getAsString());
		assertEquals("2", stored.get("VisitSeq").getAsString());
		assertEquals("是", stored.get("IsMMS").getAsString());
		assertEquals("01", new PointDao(host.app()).findPointById(stored.get("Id").getAsString()).getBizType());
	}

	@Test
	public void newSaleAreaIsOfferedByTheTownPicker() {
		ClientAddActivity add = addScreen();
		host.click(add, R.id.collecting_client_county);
		SelectTownActivity towns = towns();
		host.click(towns, R.id.bt_add);
		AddSaleAreaActivity areas = host.runUntilFront(AddSaleAreaActivity.class, 5000);
		host.runUntil(() -> areas.townList.size() == 2, 5000);
		areas.listView.expandGroup(0);
		host.runUntil(() -> Customers.find(areas.listView, Customers.tagged(Town.class, "阳谷县")) != null, 5000);
		Customers.find(areas.listView, Customers.tagged(Town.class, "阳谷县")).performClick();
		host.click(areas, R.id.top_one_button_ok);
		assertSame(towns, host.runUntilFront(SelectTownActivity.class, 5000));
		assertEquals("新增销售区域-成功", ShadowToast.getTextOfLatestToast());
		host.runUntil(() -> towns.saleAreaList.size() == 2 && !towns.dialog.isShowing(), 5000);
		assertEquals("阳谷县", towns.saleAreaList.get(1).getAreaName());
		assertEquals(2, host.backend.store().select("saleareas", a -> a.get("EmployeeId").getAsString().equals("E002")).size());
		towns.spinner.setSelection(1, false);
		pickTown(towns, "阿城镇", null);
		host.runUntilFront(ClientAddActivity.class, 5000);
		assertEquals("阿城镇", Customers.text(add, R.id.collecting_client_county));
	}

	@Test
	public void scannedCardFillsANewCustomer() throws Exception {
		MainActivity main = Customers.main(host, "13800000002", "123456");
		Customers.menu(host, main, "Point.Scan");
		Intent camera = host.outside.get(host.outside.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.write(Paths.get(photo.replace(".jpg", ".txt")), ("东阿粮油店\n孟庆海\n手机：13911112222\n手机：13933334444\n"
				+ "电话：0635-3281234\n地址：山东省聊城市东阿县铜城街道1号").getBytes(StandardCharsets.UTF_8));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		ClientAddActivity add = host.runUntilFront(ClientAddActivity.class, 10000);
		assertEquals("东阿粮油店", Customers.text(add, R.id.collecting_client_pointname));
		assertEquals("孟庆海", Customers.text(add, R.id.collecting_client_linkperson));
		assertEquals("0635-3281234", Customers.text(add, R.id.collecting_client_telphone));
		assertEquals("", Customers.text(add, R.id.collecting_client_mobilePhone));
		assertEquals(View.VISIBLE, add.listViewScanMobile.getVisibility());
		host.run(200);
		Customers.find(add.listViewScanMobile, v -> "13933334444".equals(v.getTag()) && v.hasOnClickListeners()).performClick();
		assertEquals("13933334444", Customers.text(add, R.id.collecting_client_mobilePhone));
		assertEquals(View.GONE, add.listViewScanMobile.getVisibility());
	}

	/** A new customer named as a stored one: the server answers "10" with the stored one, which fills the form. */
	@Test
	public void sameNameGetsTheStoredCustomerBack() {
		ClientAddActivity add = addScreen();
		host.type(add, R.id.collecting_client_pointname, "好又多超市(人民路店)");
		host.click(add, R.id.top_one_button_ok);
		host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.exit_ok) != null, 10000);
		assertEquals("已有同名客户。保存成功，开始拜访吗？",
				((android.widget.TextView) host.dialog().findViewById(R.id.office_dialog_text)).getText().toString());
		assertEquals("陈店长", Customers.text(add, R.id.collecting_client_linkperson));
		assertEquals("P001", add.id);
		assertEquals(5, host.backend.store().list("points").size());
		assertEquals("021-63210001", new PointDao(host.app()).findPointById("P001").getTelePhone());
	}
}
