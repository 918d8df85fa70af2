package com.dortalio.opc.collecting.visitstep;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import com.dortalio.host.AppHost;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.pointlist.CustomMain;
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
public class VisitLeaveTest {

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
	public void theSignOutKeepsTheVisitsSummaryAndEndsOnTheCustomerList() throws Exception {
		CustomMain customers = Visits.customers(host);
		VisitLeaveActivity leave = Visits.step(host, Visits.hub(host, customers, "好又多超市(人民路店)"), 6, VisitLeaveActivity.class);
		Spinner type = (Spinner) leave.findViewById(R.id.collecting_clientvisit_bffl);
		Spinner status = (Spinner) leave.findViewById(R.id.collecting_clientvisit_khzt);
		host.runUntil(() -> type.getCount() == 3 && status.getCount() == 3, 5000);
		assertEquals(1, status.getSelectedItemPosition());
		type.setSelection(1);
		status.setSelection(2);
		host.type(leave, R.id.collecting_clientvisit_bfzj, "店主满意");
		host.type(leave, R.id.collecting_clientvisit_dbsx, "下周补货");
		host.click(leave, R.id.collecting_clientvisit_date);
		LocalDate next = LocalDate.now().plusDays(7);
		DatePickerDialog picker = (DatePickerDialog) host.dialog();
		picker.updateDate(next.getYear(), next.getMonthValue() - 1, next.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		leave.findViewById(R.id.rt_yes).performClick();
		host.click(leave, R.id.visit_visitzj_LinearLayout);
		host.click(leave, R.id.visit_sign_project_add);
		Visits.photo(host, leave);
		host.click(leave, R.id.visiting_top_next);

		assertSame(customers, host.runUntilFront(CustomMain.class, 5000));
		assertTrue(host.runUntil(() -> host.backend.store().first("visitphotos", p -> true) != null, 10000));
		JsonObject visit = host.backend.store().first("visits", v -> v.has("LeaveDate"));
		assertEquals("店主满意|下周补货|" + next.getYear() + "-" + next.getMonthValue() + "-" + next.getDayOfMonth() + "|VT02|CS03",
				visit.get("Description").getAsString() + "|" + visit.get("NextPlan").getAsString() + "|" + visit.get("NextDate").getAsString()
						+ "|" + visit.get("VisitTypeId").getAsString() + "|" + visit.get("CustStatusId").getAsString());
		assertEquals(1, visit.getAsJsonArray("Items").get(0).getAsJsonObject().getAsJsonArray("Images").size());
		assertEquals("1\n", Visits.sql(host, "select standardstatus from visitdaily where pointid='P001'"));
	}
}
