package com.dortalio.opc.collecting.visitstep;

import android.app.Dialog;
import android.content.Context;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.rest.UpVisitDataActivity;
import com.dortalio.util.AllDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitStartTest {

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
	public void aCustomersRowStartsTheVisitAtItsStepHub() {
		CustomMain customers = Visits.customers(host);
		VisitStepActivity hub = Visits.hub(host, customers, "好又多超市(人民路店)");

		assertEquals("好又多超市(人民路店)", hub.title.getText().toString());
		assertEquals("P001", host.app().getSharedPreferences("CurrentPointId", Context.MODE_PRIVATE).getString("CurrentPointId", null));
		assertEquals("P001\n", Visits.sql(host, "select pointid from visitdaily where employeeid='E002' and docdate=?", AllDate.getCurrentTime()));
	}

	@Test
	public void aVisitIsRefusedOrWarnedOrDeferredByTheChecksBeforeIt() {
		host.backend.store().update("points", "P003", p -> p.addProperty("MobilePhone", ""));
		CustomMain customers = Visits.customers(host);

		// no mobile number: a warning, then the visit on request
		Visits.tapRow(host, customers, "老城隍庙餐厅");
		Dialog warning = host.dialog();
		assertTrue(AppHost.texts(warning.getWindow().getDecorView()).contains("您还未填写客户手机号，请及时维护"));
		((android.app.AlertDialog) warning).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		VisitStepActivity hub = Visits.loaded(host, host.runUntilFront(VisitStepActivity.class, 10000));
		assertEquals("老城隍庙餐厅", hub.title.getText().toString());
		Visits.back(host, hub);
		assertSame(customers, host.runUntilFront(CustomMain.class, 5000));

		// left today and IsOutAgain "0": refused
		Visits.kept(host, "P002", AllDate.getCurrentTime(), "Visit.Leave", "1");
		Visits.tapRow(host, customers, "快客便利店(南京东路店)");
		assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains("客户今天已经拜访，无须重复拜访"));
		host.run(500);
		assertSame(customers, host.front());

		// more than 4 visits waiting to upload: upload first, or visit anyway
		for (int i = 1; i <= 4; i++)
			Visits.kept(host, "P00" + i, AllDate.getDateBeforeNow(String.valueOf(i)), "Visit.Sign", "3");
		Visits.tapRow(host, customers, "好又多超市(人民路店)");
		host.click(host.dialog(), R.id.exit_ok);
		UpVisitDataActivity upload = host.runUntilFront(UpVisitDataActivity.class, 5000);
		host.runUntil(() -> AppHost.texts(upload).contains("有5家客户的拜访数据未上传"), 5000);
		assertTrue(AppHost.texts(upload).contains("有5家客户的拜访数据未上传"));
		upload.finish();
		assertSame(customers, host.runUntilFront(CustomMain.class, 5000));
		Visits.tapRow(host, customers, "好又多超市(人民路店)");
		host.click(host.dialog(), R.id.exit_canel);
		assertEquals("好又多超市(人民路店)", host.runUntilFront(VisitStepActivity.class, 10000).title.getText().toString());
	}
}
