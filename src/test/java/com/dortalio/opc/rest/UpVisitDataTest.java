package com.dortalio.opc.rest;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.collecting.visitstep.VisitLeaveActivity;
import com.dortalio.opc.collecting.visitstep.Visits;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visit data kept on the phone goes up when online, and from the me page's upload screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UpVisitDataTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		if (on)
			host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.run(200);
	}

	private String leaveStep() {
		return Visits.sql(host, "select s.status||'|'||d.isupload||'|'||i.issync from visitstep s join visitdaily d on d.uuid=s.visitdailyid"
				+ " join visititemimage i on i.visititemid=d.uuid where s.stepcode='Visit.Leave'");
	}

	@Test
	public void aSignOutKeptOfflineGoesUpWhenOnlineAndAFailedOneFromTheUploadScreen() throws Exception {
		CustomMain customers = Visits.customers(host);
		VisitLeaveActivity leave = Visits.step(host, Visits.hub(host, customers, "好又多超市(人民路店)"), 6, VisitLeaveActivity.class);
		network(false);
		host.type(leave, R.id.collecting_clientvisit_bfzj, "店主不在，留言");
		host.click(leave, R.id.visit_sign_project_add);
		Visits.photo(host, leave);
		host.click(leave, R.id.visiting_top_next);
		host.runUntilFront(CustomMain.class, 5000);
		host.run(500);
		assertEquals("1|0|0\n", leaveStep());
		assertEquals(0, host.backend.calls("visitserver", "SaveItem"));

		// back online: the upload goes out by itself, and fails
		host.backend.failNext("visitserver", "SaveItem", 1);
		network(true);
		assertTrue(host.runUntil(() -> "3|4|0\n".equals(leaveStep()), 10000));

		// the me page's upload screen lists it and sends it again
		Visits.back(host, customers);
		MainActivity main = host.runUntilFront(MainActivity.class, 5000);
		host.click(main, R.id.main_tab_rest);
		host.clickTag(main, "Upload");
		UpVisitDataActivity upload = host.runUntilFront(UpVisitDataActivity.class, 5000);
		assertTrue(host.runUntil(() -> AppHost.texts(upload).contains("有1家客户的拜访数据未上传"), 5000));
		assertTrue(AppHost.texts(upload).contains("好又多超市(人民路店)\n离店"));
		assertTrue(AppHost.texts(upload).contains("上传失败"));
		host.click(upload, R.id.upvisitdata_upload);
		assertTrue(host.runUntil(() -> AppHost.texts(upload).contains("拜访数据都已上传"), 15000));

		assertEquals("2|3|1\n", leaveStep());
		JsonObject visit = host.backend.store().first("visits", v -> v.has("LeaveDate"));
		assertEquals("店主不在，留言", visit.get("Description").getAsString());
		assertEquals(1, visit.getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonArray("Images").size());
	}
}
