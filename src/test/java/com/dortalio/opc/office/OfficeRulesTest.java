package com.dortalio.opc.office;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.Oa;

import org.junit.Test;

import java.time.LocalDate;

public class OfficeRulesTest extends Oa {

	@Test
	public void failedFiguresLeaveTheDashboardBlankAndTheAnalysisWithoutDepartments() {
		MainActivity main = login("13800000001", "admin123");
		View oa = OfficeMainTest.page(main, R.id.rl_dynamicAmount);
		host.runUntil(() -> !OfficeMainTest.text(oa, R.id.tv_receive).isEmpty(), 10000);
		host.backend.failNext("reportserver", "GetEmployeeAttendanceDays", 1);
		host.backend.failNext("reportserver", "GetEmployeeDynamicAmount", 1);
		tap(oa, R.id.imv_refresh);
		host.runUntil(() -> host.backend.calls("reportserver", "GetEmployeeDynamicAmount") == 2, 10000);
		host.run(500);
		assertEquals("", OfficeMainTest.text(oa, R.id.tv_attendance));
		assertEquals("", OfficeMainTest.text(oa, R.id.tv_receive));
		tap(oa, R.id.imv_refresh);
		host.runUntil(() -> "1".equals(OfficeMainTest.text(oa, R.id.tv_receive)), 10000);
		assertEquals("1", OfficeMainTest.text(oa, R.id.tv_receive));

		// without the departments the analysis offers all of them only; a past month is picked
		host.backend.failNext("employeeServer", "FindAllOrg", 1);
		tap(OfficeMainTest.page(main, R.id.rl_pointAmount), R.id.rl_visitAmount);
		VisitAnalysisActivity a = host.runUntilFront(VisitAnalysisActivity.class, 10000);
		host.runUntil(() -> a.findViewById(R.id.listView1) != null, 10000);
		host.click(a, R.id.rl_all);
		assertEquals(1, ((ListView) popup().findViewById(R.id.lv_pop_menu)).getCount());
		host.click(a, R.id.rl_today);
		host.run(200);
		ListView dates = (ListView) popup().findViewById(R.id.lv_pop_menu);
		dates.performItemClick(dates.getChildAt(5), 5, 5);
		host.run(200);
		host.click(host.dialog(), R.id.YES);
		LocalDate today = LocalDate.now();
		assertEquals(String.format("%d-%02d", today.getYear(), today.getMonthValue()),
				((android.widget.TextView) a.findViewById(R.id.tv_today)).getText().toString());
	}
}
