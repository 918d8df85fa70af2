package com.dortalio.opc.collecting.customer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dortalio.dao.DataBaseHelper;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.Customers;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.collecting.visitstep.VisitStepActivity;
import com.dortalio.util.AllDate;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClientInfoTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private MainActivity main;

	/** The "all customers" page of the customer screen. */
	private CustomMain allCustomers(String user, String password) {
		main = Customers.main(host, user, password);
		CustomMain screen = Customers.customers(host, main);
		host.click(screen, R.id.bt_all);
		return screen;
	}

	private JsonObject stored(String id) {
		return host.backend.store().find("points", id);
	}

	@Test
	public void viewCustomerAndDealerAndStartAVisitUnlessOneEndedToday() {
		CustomMain screen = allCustomers("13800000001", "admin123");
		Customers.openRow(host, screen.page1.getView(), "浦东食品批发部");
		ClientInfoDealerActivity dealer = host.runUntilFront(ClientInfoDealerActivity.class, 5000);
		host.runUntil(() -> "孙老板".equals(Customers.text(dealer, R.id.collecting_clientinfo_linkPerson)), 5000);
		assertEquals("一级经销商", Customers.text(dealer, R.id.collecting_clientinfo_channelName));
		dealer.finish();

		Customers.openRow(host, screen.page1.getView(), "好又多超市");
		ClientInfoActivity view = host.runUntilFront(ClientInfoActivity.class, 5000);
		host.runUntil(() -> "陈店长".equals(Customers.text(view, R.id.collecting_clientinfo_linkPerson)), 5000);
		assertEquals("商超", Customers.text(view, R.id.collecting_clientinfo_channelName));
		assertEquals("拜访", ((TextView) view.findViewById(R.id.top_one_button_ok)).getText().toString());

		// a visit of the customer ended today
		SQLiteDatabase db = DataBaseHelper.getInstance(host.app()).getWritableDatabase();
		db.execSQL("insert into visitdaily(uuid, pointid, employeeid, docdate) values('V1', 'P001', 'E001', ?)",
				new Object[] { AllDate.getCurrentTime() });
		db.execSQL("insert into visitstep(uuid, visitdailyid, stepcode, status) values('S1', 'V1', 'Visit.Leave', '1')");
		host.click(view, R.id.top_one_button_ok);
		assertEquals("客户今天已经拜访，无须重复拜访", shownMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertSame(view, host.front());

		db.execSQL("delete from visitstep");
		host.click(view, R.id.top_one_button_ok);
		host.runUntilFront(VisitStepActivity.class, 5000);
		assertEquals("P001", host.app().getSharedPreferences("CurrentPointId", Context.MODE_PRIVATE).getString("CurrentPointId", null));
	}

	private static String shownMessage() {
		return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void editAndDisableOwnCustomerAndDealer() {
		CustomMain screen = allCustomers("13800000002", "123456");
		Customers.openRow(host, screen.page1.getView(), "浦东食品批发部");
		ClientInfoMotifyDealerActivity dealer = host.runUntilFront(ClientInfoMotifyDealerActivity.class, 5000);
		host.runUntil(() -> "孙老板".equals(Customers.text(dealer, R.id.collecting_clientinfo_motify_linkperson)), 5000);
		host.type(dealer, R.id.collecting_clientinfo_motify_visitSeq, "3");
		host.click(dealer, R.id.top_one_button_ok);
		host.runUntil(() -> "3".equals(stored("P004").get("VisitSeq").getAsString()), 5000);
		assertEquals("01", stored("P004").get("BizType").getAsString());
		dealer.finish();

		Customers.openRow(host, screen.page1.getView(), "老城隍庙餐厅");
		ClientInfoModifyActivity edit = host.runUntilFront(ClientInfoModifyActivity.class, 5000);
		host.runUntil(() -> "赵经理".equals(Customers.text(edit, R.id.collecting_client_linkperson)), 5000);
		// a disable refused for an empty name does not ride on the next plain save
		host.type(edit, R.id.collecting_client_pointname, "");
		host.click(edit, R.id.top_one_button_delete);
		host.click(host.dialog(), R.id.dialog_posmitify_ok);
		host.type(edit, R.id.collecting_client_pointname, "老城隍庙餐厅");
		host.type(edit, R.id.collecting_client_linkperson, "赵总");
		host.click(edit, R.id.top_one_button_ok);
		host.runUntil(() -> "赵总".equals(stored("P003").get("LinkPerson").getAsString()), 5000);
		assertEquals("CH03", stored("P003").get("ChannelId").getAsString());
		assertEquals("0", stored("P003").get("IsDelete").getAsString());
		assertFalse(edit.isFinishing());

		host.click(edit, R.id.top_one_button_delete);
		host.click(host.dialog(), R.id.dialog_posmitify_ok);
		host.runUntil(edit::isFinishing, 5000);
		assertEquals("1", stored("P003").get("IsDelete").getAsString());
		TextView amount = (TextView) Customers.find(main.getWindow().getDecorView(), v -> v.getParent() instanceof android.support.v4.view.ViewPager
				&& v.findViewById(R.id.rl_pointAmount) != null).findViewById(R.id.tv_attendance);
		host.runUntil(() -> "3".equals(amount.getText().toString()), 5000);
		assertEquals("3", amount.getText().toString());
	}

	/** Taps the position screen's map off its centre and takes the new address it offers. */
	private void tapMap(ClientInfoPositionMotifyActivity position) {
		MapView map = (MapView) position.findViewById(R.id.collecting_clientinfo_position_motify_bmapView);
		host.runUntil(() -> map.getWidth() > 0 && (position.dialog == null || !position.dialog.isShowing()), 5000);
		host.draw(map, map.getWidth() / 4f, map.getHeight() / 4f, map.getWidth() / 4f, map.getHeight() / 4f);
		host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.dialog_posmitify_ok) != null, 5000);
		host.click(host.dialog(), R.id.dialog_posmitify_ok);
	}

	@Test
	public void positionIsSavedFromTheVisitHubOrHandedToTheEditScreen() {
		CustomMain screen = Customers.customers(host, "13800000002", "123456");
		Customers.openRow(host, screen.d1.getView(), "好又多超市");
		VisitStepActivity hub = host.runUntilFront(VisitStepActivity.class, 5000);
		host.runUntil(() -> hub.findViewById(R.id.visiting_step_footer_wzbz).isShown(), 5000);
		host.click(hub, R.id.visiting_step_footer_wzbz);
		ClientInfoPositionMotifyActivity position = host.runUntilFront(ClientInfoPositionMotifyActivity.class, 5000);
		tapMap(position);
		String address = Customers.text(position, R.id.collecting_clientinfo_position_motify_addressCurrent);
		assertTrue(address, address.startsWith("上海市"));
		host.click(position, R.id.collecting_clientinfo_position_motify_ok);
		host.runUntil(() -> address.equals(stored("P001").get("Address").getAsString()), 5000);
		assertTrue(stored("P001").get("LAT").getAsDouble() > 31.2304);

		position.finish();
		hub.finish();
		host.click(screen, R.id.bt_all);
		Customers.openRow(host, screen.page1.getView(), "老城隍庙餐厅");
		ClientInfoModifyActivity edit = host.runUntilFront(ClientInfoModifyActivity.class, 5000);
		host.runUntil(() -> "赵经理".equals(Customers.text(edit, R.id.collecting_client_linkperson)), 5000);
		host.click(edit, R.id.collecting_client_posAddr);
		position = host.runUntilFront(ClientInfoPositionMotifyActivity.class, 5000);
		tapMap(position);
		host.type(position, R.id.collecting_clientinfo_position_motify_address, "人民大道");
		host.click(position, R.id.collecting_clientinfo_position_motify_posAddr);
		host.run(200);
		assertEquals(31.23, position.mBaiduMap.getMapStatus().target.latitude, 0.05);
		String picked = Customers.text(position, R.id.collecting_clientinfo_position_motify_addressCurrent);
		host.click(position, R.id.collecting_clientinfo_position_motify_ok);
		assertSame(edit, host.runUntilFront(ClientInfoModifyActivity.class, 5000));
		assertEquals(picked, Customers.text(edit, R.id.collecting_client_address));
		host.click(edit, R.id.top_one_button_ok);
		host.runUntil(() -> picked.equals(stored("P003").get("Address").getAsString()), 5000);
		assertEquals("上海市", stored("P003").get("City").getAsString());
		assertTrue(stored("P003").get("LAT").getAsDouble() > 31.2270);
	}
}
