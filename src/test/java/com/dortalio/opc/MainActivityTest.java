package com.dortalio.opc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dortalio.entity.Menu;
import com.dortalio.host.AppHost;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.office.notice.OfficeNoticeActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainActivityTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The admin's main screen after the first login's download, its counts loaded. */
	private MainActivity loggedIn() {
		host.loginAs("13800000001", "admin123");
		MainActivity main = host.runUntilFront(MainActivity.class, 20000);
		host.runUntil(() -> !count(page(main, R.id.rl_pointAmount), R.id.tv_attendance).isEmpty(), 10000);
		return main;
	}

	/** The office home's sub-page holding the view marker (OA: rl_dynamicAmount, point: rl_pointAmount). */
	private static View page(MainActivity main, int marker) {
		ViewGroup pager = (ViewGroup) main.officeMain.getView().findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(marker) != null)
				return pager.getChildAt(i);
		throw new AssertionError("no office page with " + marker);
	}

	private static String count(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Scrolls a page's menu list to the entry and taps it. */
	private void openMenu(View page, String code) {
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.office_listView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++)
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				if (code.equals(((Menu) adapter.getChild(g, c)).getCode()))
					list.setSelectedChild(g, c, true);
		host.run(200);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(R.id.menu_LinearLayout);
			if (row != null && code.equals(row.getTag())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("menu " + code + " not shown");
	}

	private void back(Activity screen, MainActivity main) {
		screen.onBackPressed();
		assertSame(main, host.runUntilFront(MainActivity.class, 10000));
	}

	@Test
	public void mainScreenShowsItsPagesAndMenusOpenTheirScreens() {
		MainActivity main = loggedIn();
		String office = AppHost.texts(main.officeMain.getView());
		assertTrue(office, office.contains("办公") && office.contains("客户") && office.contains("订单"));
		assertEquals("1", count(page(main, R.id.rl_dynamicAmount), R.id.tv_nocomplete));
		assertEquals("5", count(page(main, R.id.rl_pointAmount), R.id.tv_attendance));
		host.runUntil(() -> AppHost.texts(main.contactMain.getView()).contains("李明"), 10000);
		assertTrue(AppHost.texts(main.contactMain.getView()).contains("李明"));
		assertTrue(AppHost.texts(main.restMain.getView()).contains("我的资料"));

		host.click(main, R.id.main_tab_contact);
		assertEquals(1, main.mPager.getCurrentItem());
		host.click(main, R.id.main_tab_office);
		openMenu(page(main, R.id.rl_dynamicAmount), "OA.Notice");
		back(host.runUntilFront(OfficeNoticeActivity.class, 10000), main);
		openMenu(page(main, R.id.rl_pointAmount), "Point.Manager");
		back(host.runUntilFront(CustomMain.class, 10000), main);
	}

	/** What the screens that return to the main screen pass reaches its page. */
	@Test
	public void openersExtrasReachTheirPage() {
		MainActivity main = loggedIn();
		View oa = page(main, R.id.rl_dynamicAmount);
		View point = page(main, R.id.rl_pointAmount);
		assertEquals("0", count(oa, R.id.tv_complete));
		// meanwhile a task was done and a customer added
		host.backend.store().update("dynamics", "D001", d -> d.addProperty("StatusCode", "02"));
		JsonObject customer = new JsonObject();
		customer.addProperty("Name", "静安便利店");
		customer.addProperty("EmployeeId", "E001");
		customer.addProperty("_CorpId", "C001");
		host.backend.store().save("points", customer);

		main.startActivity(new Intent(main, MainActivity.class).putExtra("Activity", "NeedRefresh"));
		host.runUntil(() -> "1".equals(count(oa, R.id.tv_complete)), 10000);
		assertEquals("0", count(oa, R.id.tv_nocomplete));
		assertEquals("1", count(oa, R.id.tv_complete));

		main.startActivity(new Intent(main, MainActivity.class).putExtra("Activity", "RefreshPointList"));
		host.runUntil(() -> "6".equals(count(point, R.id.tv_attendance)), 10000);
		assertEquals("6", count(point, R.id.tv_attendance));

		main.startActivity(new Intent(main, MainActivity.class).putExtra("Activity", "SelectOneEmployeeActivity")
				.putExtra("EmployeeId", "E002").putExtra("EmployeeName", "李明"));
		main.startActivity(new Intent(main, MainActivity.class).putExtra("CurrentTab", "2"));
		host.runUntil(() -> main.mPager.getCurrentItem() == 2 && main.employeeId != null, 5000);
		assertEquals("E002", main.employeeId);
		assertEquals("李明", main.employeeName);
		assertEquals(2, main.mPager.getCurrentItem());
		assertSame(main, host.front());
	}
}
