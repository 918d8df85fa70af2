package com.dortalio.opc.collecting.visitstep;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.customer.ClientInfoPositionMotifyActivity;
import com.dortalio.opc.collecting.inv.ClientInvLookActivity;
import com.dortalio.opc.collecting.pointlist.CustomMain;
import com.dortalio.opc.order.OrderListActivity;
import com.dortalio.util.AllDate;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VisitHubTest {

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
	public void theHubShowsTheChannelsStepsAndOpensAnyOfThem() {
		VisitStepActivity hub = Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)");
		ListView steps = Visits.list(hub.getWindow().getDecorView());
		assertEquals(7, steps.getAdapter().getCount() - 2);
		assertTrue(AppHost.texts(hub).contains("进店签到(*)\n未执行\n陈列检查(*)\n未执行"));
		assertEquals("Visit.Sign\nVisit.Display\nVisit.Photo\nVisit.Inv\nVisit.Order\nVisit.Compete\nVisit.Leave\n",
				Visits.sql(host, "select stepcode from visitstep s join visitdaily d on d.uuid=s.visitdailyid where d.pointid='P001' order by s.rowid"));

		VisitPhotoActivity photo = Visits.step(host, hub, 2, VisitPhotoActivity.class);
		assertEquals("现场拍照", photo.topTitle.getText().toString());
		Visits.back(host, photo);
		host.runUntilFront(VisitStepActivity.class, 5000);
	}

	@Test
	public void aStartedVisitKeepsTheHubUntilItsRequiredStepsAndOtherDaysAndLinksOpen() {
		String yesterday = LocalDate.now().minusDays(1).toString();
		JsonObject uploaded = new JsonObject();
		uploaded.addProperty("Id", "V001/S01");
		for (String[] kv : new String[][] { { "PointId", "P001" }, { "DocDate", yesterday }, { "StepId", "S01" }, { "Step", "进店签到" },
				{ "Form", "Visit.Sign" }, { "IsNull", "0" }, { "StatusCode", "01" }, { "_EmployeeId", "E002" }, { "_VisitId", "V001" } })
			uploaded.addProperty(kv[0], kv[1]);
		host.backend.store().save("visitsteps", uploaded);
		CustomMain customers = Visits.customers(host);
		VisitStepActivity hub = Visits.hub(host, customers, "好又多超市(人民路店)");

		// a step in progress: the hub is not left while a required step is unfinished
		VisitDisplayActivity display = Visits.step(host, hub, 1, VisitDisplayActivity.class);
		host.type(display, R.id.visit_sign_project_comment, "货架缺货");
		Visits.back(host, display);
		VisitStepActivity again = Visits.loaded(host, host.runUntilFront(VisitStepActivity.class, 5000));
		assertTrue(host.runUntil(() -> AppHost.texts(again).contains("陈列检查(*)\n执行中"), 5000));
		Visits.back(host, again);
		assertEquals("带*标志的拜访项必须填写", Visits.toast());
		assertSame(again, host.front());

		// another day's steps, as uploaded
		Visits.list(again.getWindow().getDecorView()).setSelection(0);
		host.run(200);
		again.findViewById(R.id.visitstep_header_dateLinearLayout).performClick();
		DatePickerDialog picker = (DatePickerDialog) host.dialog();
		picker.updateDate(LocalDate.now().minusDays(1).getYear(), LocalDate.now().minusDays(1).getMonthValue() - 1,
				LocalDate.now().minusDays(1).getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView steps = Visits.list(again.getWindow().getDecorView());
		host.runUntil(() -> steps.getAdapter().getCount() == 3, 5000);
		assertTrue(AppHost.texts(again).contains("进店签到(*)\n已上传"));

		// the links below the steps
		for (Object[] link : new Object[][] { { R.id.visiting_step_footer_bfls, ClientVisitHistoryActivity.class },
				{ R.id.visiting_step_footer_ddgz, OrderListActivity.class }, { R.id.visiting_step_footer_jxccx, ClientInvLookActivity.class },
				{ R.id.visiting_step_footer_wzbz, ClientInfoPositionMotifyActivity.class } }) {
			steps.setSelection(2);
			host.run(200);
			host.click(again, (Integer) link[0]);
			Activity opened = host.runUntilFront((Class<? extends Activity>) link[1], 5000);
			assertEquals("P001", opened.getIntent().getStringExtra("PointId"));
			opened.finish();
			host.runUntilFront(VisitStepActivity.class, 5000);
		}
	}

	@Test
	public void aLostCustomerIsRegisteredWithItsReason() {
		VisitStepActivity hub = Visits.hub(host, Visits.customers(host), "好又多超市(人民路店)");
		Visits.list(hub.getWindow().getDecorView()).setSelection(8);
		host.run(200);
		host.click(hub, R.id.visiting_step_footer_lsdj);
		host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.dialog_lsdj_spinner) != null, 5000);
		Dialog lost = host.dialog();
		assertEquals(3, ((Spinner) lost.findViewById(R.id.dialog_lsdj_spinner)).getCount());
		((Spinner) lost.findViewById(R.id.dialog_lsdj_spinner)).setSelection(1);
		host.run(200);
		((EditText) lost.findViewById(R.id.dialog_lsdj_edit)).setText("店铺转让");
		host.click(lost, R.id.dialog_lsdj_ok);
		host.runUntil(() -> !lost.isShowing(), 5000);

		assertEquals("提交成功", Visits.toast());
		JsonObject row = host.backend.store().first("losts", r -> true);
		assertEquals("P001", row.get("PointId").getAsString());
		assertEquals("店铺关门", row.get("Reason").getAsString());
		assertEquals("店铺转让", row.get("Description").getAsString());
	}
}
