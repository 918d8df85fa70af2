package com.dortalio.opc.office;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.lbs.SignListActivity;
import com.dortalio.opc.oa.MessageMain;
import com.dortalio.opc.oa.Oa;
import com.dortalio.opc.office.bean.AttendanceBean;
import com.dortalio.opc.order.OrderListActivity;
import com.dortalio.webservice.ReportServer;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

public class OfficeMainTest extends Oa {

	/** The office home's page holding the view marker (OA: rl_dynamicAmount, point: rl_pointAmount). */
	static View page(MainActivity main, int marker) {
		ViewGroup pager = (ViewGroup) main.officeMain.getView().findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(marker) != null)
				return pager.getChildAt(i);
		throw new AssertionError("no office page with " + marker);
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private void signIn(String employee, LocalDate day, String time) {
		JsonObject s = new JsonObject();
		s.addProperty("EmployeeId", employee);
		s.addProperty("Type", "0");
		s.addProperty("DateTime", day + " " + time);
		s.addProperty("_CorpId", "C001");
		host.backend.store().save("signs", s);
	}

	/** The figures the server answers for the days from min to today, asked as the page asks. */
	private AttendanceBean.AttendanceResult attendance(MainActivity main, LocalDate min) {
		return ReportServer.getInstance((OPCApplication) main.getApplication())
				.getEmployeeAttendanceDays(min.toString(), LocalDate.now().toString()).getResult();
	}

	/** The visit analysis in front, its charts shown. */
	private VisitAnalysisActivity analysis() {
		VisitAnalysisActivity a = host.runUntilFront(VisitAnalysisActivity.class, 10000);
		host.runUntil(() -> a.findViewById(R.id.listView1) != null, 10000);
		return a;
	}

	@Test
	public void dashboardsCountTheChosenDaysAndOpenTheirScreens() {
		LocalDate today = LocalDate.now();
		LocalDate weekStart = today.getDayOfWeek().getValue() == 7 ? today : today.with(java.time.DayOfWeek.MONDAY);
		signIn("E003", today, "09:30:00");
		signIn("E001", weekStart, "08:30:00");
		signIn("E001", today.withDayOfMonth(1), "08:40:00");
		MainActivity main = login("13800000001", "admin123");
		View oa = page(main, R.id.rl_dynamicAmount);
		host.runUntil(() -> !text(oa, R.id.tv_attendance).isEmpty() && !text(oa, R.id.tv_receive).isEmpty(), 10000);
		AttendanceBean.AttendanceResult day = attendance(main, today);
		assertEquals(day.getAllAttendanceDays(), text(oa, R.id.tv_attendance));
		assertEquals("1", text(oa, R.id.tv_late));
		assertEquals("1", text(oa, R.id.tv_receive));

		tap(oa, R.id.tv_week);
		AttendanceBean.AttendanceResult week = attendance(main, weekStart);
		host.runUntil(() -> week.getAllAttendanceDays().equals(text(oa, R.id.tv_attendance)), 10000);
		assertEquals(week.getAllAttendanceDays(), text(oa, R.id.tv_attendance));
		tap(oa, R.id.tv_month);
		AttendanceBean.AttendanceResult month = attendance(main, today.withDayOfMonth(1));
		host.runUntil(() -> month.getAllAttendanceDays().equals(text(oa, R.id.tv_attendance))
				&& month.getLeaveDays().equals(text(oa, R.id.tv_leave)), 10000);
		assertEquals(month.getLateAttendanceDays(), text(oa, R.id.tv_late));

		tap(oa, R.id.rl_attenceDay);
		host.runUntilFront(SignListActivity.class, 10000).finish();
		host.runUntilFront(MainActivity.class, 10000);
		tap(oa, R.id.rl_dynamicAmount);
		host.runUntilFront(MessageMain.class, 10000).finish();
		host.runUntilFront(MainActivity.class, 10000);

		// the customer page: customers and visits, opening the visit analysis
		View point = page(main, R.id.rl_pointAmount);
		host.runUntil(() -> "5".equals(text(point, R.id.tv_attendance)), 10000);
		assertEquals("1", text(point, R.id.tv_leave));
		tap(point, R.id.rl_visitAmount);
		analysis().finish();
		host.runUntilFront(MainActivity.class, 10000);
		tap(point, R.id.rl_pointAmount);
		analysis().finish();

		// the order page is a menu
		host.runUntilFront(MainActivity.class, 10000);
		((android.support.v4.view.ViewPager) main.officeMain.getView().findViewById(R.id.pager)).setCurrentItem(2);
		host.run(300);
		menu(main, "Order.List");
		host.runUntilFront(OrderListActivity.class, 10000);
	}
}
