package com.dortalio.opc.collecting.pointlist;

import android.content.Intent;
import android.widget.RadioButton;

import com.dortalio.dao.PointDao;
import com.dortalio.entity.Point;
import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.collecting.common.SelectOneEmployeeActivity;
import com.dortalio.opc.collecting.customer.ClientInfoActivity;
import com.dortalio.pojo.Contracts;
import com.dortalio.pojo.TypeCodeEnum;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomMainTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static List<String> ids(List<Point> points) {
		List<String> ids = new ArrayList<String>();
		for (Point p : points)
			ids.add(p.getId());
		return ids;
	}

	/** Picks the entry of the filter dialog that the button opens. */
	private void pick(CustomMain screen, android.view.View button, String entry) {
		button.performClick();
		host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.inputForDealTotal_listView) != null, 5000);
		android.view.View root = host.dialog().getWindow().getDecorView();
		android.widget.ListView list = (android.widget.ListView) root.findViewById(R.id.inputForDealTotal_listView);
		java.util.function.Predicate<android.view.View> named = v -> v.getId() == R.id.inputfordealtotal_item_name
				&& ((android.widget.TextView) v).getText().toString().endsWith(entry);
		for (int i = 0; i < list.getCount() && Customers.find(root, named) == null; i++) {
			list.setSelection(i);
			host.run(20);
		}
		Object row = Customers.find(root, named).getTag();
		Customers.find(root, v -> v instanceof RadioButton && row.equals(v.getTag())).performClick();
		host.click(host.dialog(), R.id.inputForDealTotal_ok);
	}

	@Test
	public void myCustomersListNearestFirstFilterAndRefreshFromTheServer() {
		CustomMain screen = Customers.customers(host, "13800000002", "123456");
		MyCustom mine = screen.d1;
		assertEquals(Arrays.asList("P001", "P002", "P003", "P004"), ids(mine.pointList));
		assertEquals("0米", mine.pointList.get(0).getDistanceInfo());

		mine.edit.setText("快客");
		mine.search.performClick();
		host.runUntil(() -> mine.pointList.size() == 1, 5000);
		assertEquals("P002", mine.pointList.get(0).getId());
		mine.edit.setText("");

		mine.choice.performClick();
		assertEquals(2, screen.mPager.getCurrentItem());
		pick(screen, screen.d2.channel, "_餐饮");
		screen.d2.topButton.performClick();
		host.runUntil(() -> ids(mine.pointList).equals(Arrays.asList("P003")), 5000);
		assertEquals(0, screen.mPager.getCurrentItem());
		screen.d2.clear.performClick();
		screen.d2.topButton.performClick();
		host.runUntil(() -> mine.pointList.size() == 4, 5000);

		mine.spinner.setSelection(1, false);
		host.runUntil(() -> mine.pointList.size() == 2, 5000);
		assertEquals(Arrays.asList("P001", "P002"), ids(mine.pointList));

		Customers.clickRow(host, mine.listView, 1, R.id.collecting_clicentmanage_listviewitem_tel, 0);
		Intent call = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-63210001", call.getDataString());

		JsonObject added = new JsonObject();
		added.addProperty("Id", "P010");
		added.addProperty("Name", "外滩便利店");
		added.addProperty("EmployeeId", "E002");
		added.addProperty("IsDelete", "0");
		added.addProperty("IsValid", "1");
		added.addProperty("_CorpId", "C001");
		host.backend.store().save("points", added);
		mine.spinner.setSelection(0, false);
		Customers.pull(host, mine.listView);
		host.runUntil(() -> ids(mine.pointList).contains("P010"), 10000);
		assertEquals("外滩便利店", new PointDao(host.app()).findPointById("P010").getName());
	}

	@Test
	public void allCustomersPageThroughTheServerByEmployeeAndLine() {
		CustomMain screen = Customers.customers(host, "13800000001", "admin123");
		SubCustom all = screen.page1;
		screen.d1.all.performClick();
		host.runUntil(() -> all.pointList.size() == 5, 10000);
		assertEquals(Arrays.asList("P001", "P002", "P003", "P004", "P005"), ids(all.pointList));

		all.choice.performClick();
		assertEquals(3, screen.mPager.getCurrentItem());
		screen.page2.employee.performClick();
		SelectOneEmployeeActivity picker = host.runUntilFront(SelectOneEmployeeActivity.class, 5000);
		host.runUntil(() -> Customers.find(picker.getWindow().getDecorView(), Customers.tagged(Contracts.class, "李明")) != null, 5000);
		// a search that finds no one empties the list
		host.type(picker, R.id.myemployeelist_edittext, "无此人");
		host.click(picker, R.id.myemployeelist_search);
		assertTrue(host.runUntil(() -> Customers.find(picker.getWindow().getDecorView(), Customers.tagged(Contracts.class, "李明")) == null, 5000));
		host.type(picker, R.id.myemployeelist_edittext, "");
		host.click(picker, R.id.myemployeelist_search);
		host.runUntil(() -> Customers.find(picker.getWindow().getDecorView(), Customers.tagged(Contracts.class, "李明")) != null, 5000);
		Customers.find(picker.getWindow().getDecorView(), Customers.tagged(Contracts.class, "李明")).performClick();
		assertSame(screen, host.runUntilFront(CustomMain.class, 5000));
		assertEquals("李明", screen.page2.employee.getText().toString());
		pick(screen, screen.page2.line, "周一线路");
		screen.page2.topButton.performClick();
		host.runUntil(() -> ids(all.pointList).equals(Arrays.asList("P001", "P002")), 10000);
		assertEquals(Arrays.asList("P001", "P002"), ids(all.pointList));

		Customers.clickRow(host, all.listView, 1, R.id.collecting_clicentmanage_listviewitem_LinearLayout, 0);
		ClientInfoActivity view = host.runUntilFront(ClientInfoActivity.class, 5000);
		host.runUntil(() -> "好又多超市(人民路店)".equals(Customers.text(view, R.id.collecting_clientinfo_name)), 5000);
		assertEquals("周一线路 顺序号1", Customers.text(view, R.id.collecting_clientinfo_lines));
	}

	/** The filter pages offer the customer values and the dealer ones, told apart by their prefix. */
	@Test
	public void filterListsMergeCustomerAndDealerValues() {
		CustomMain screen = Customers.customers(host, "13800000002", "123456");
		for (android.view.View list : new android.view.View[] { screen.d2.channel, screen.d2.status, screen.d2.abc }) {
			list.performClick();
			host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.inputForDealTotal_listView) != null, 5000);
			host.click(host.dialog(), R.id.inputForDealTotal_cannel);
		}
		List<String> names = new ArrayList<String>();
		for (TypeCodeEnum e : screen.d2.enumChannelList)
			names.add(e.getName());
		assertEquals(Arrays.asList("所有渠道", "企业_商超", "企业_便利店", "企业_餐饮", "企业_批发", "经销商_一级经销商", "经销商_二级经销商"), names);
		assertEquals(1 + 3 + 2, screen.d2.enumStatusList.size());
		assertEquals("经销商_B类", screen.d2.enumAbcList.get(5).getName());

		screen.d1.choice.performClick();
		pick(screen, screen.d2.status, "经销商_已签约");
		screen.d2.topButton.performClick();
		host.runUntil(() -> ids(screen.d1.pointList).equals(Arrays.asList("P004")), 5000);
		assertEquals(Arrays.asList("P004"), ids(screen.d1.pointList));
	}
}
