package com.dortalio.opc.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.Oa;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class VisitAnalysisTest extends Oa {

	private void visit(String employee, String point, LocalDate day, String time, String next) {
		JsonObject v = new JsonObject();
		v.addProperty("EmployeeId", employee);
		v.addProperty("PointId", point);
		v.addProperty("DocDate", day + " " + time);
		v.addProperty("NextDate", next);
		v.addProperty("_CorpId", "C001");
		host.backend.store().save("visits", v);
	}

	/** The chart or table shown now (the hidden ones stay in the container). */
	private static View shown(VisitAnalysisActivity a) {
		ViewGroup box = (ViewGroup) a.findViewById(R.id.ll_chartTable);
		for (int i = box.getChildCount() - 1; i >= 0; i--)
			if (box.getChildAt(i).getVisibility() == View.VISIBLE)
				return box.getChildAt(i);
		return null;
	}

	/** Chart n's bars as "employee=value". */
	private static List<String> bars(VisitAnalysisActivity a, int n) {
		BarData data = (BarData) ((ListView) shown(a).findViewById(R.id.listView1)).getAdapter().getItem(n);
		List<String> out = new ArrayList<String>();
		List<BarEntry> entries = data.getDataSets().get(0).getEntries();
		for (int i = 0; i < entries.size(); i++)
			out.add(data.getXVals().get(i) + "=" + (int) entries.get(i).getVal());
		return out;
	}

	private void pick(VisitAnalysisActivity a, int filter, String name) {
		host.click(a, filter);
		ListView items = (ListView) popup().findViewById(R.id.lv_pop_menu);
		host.run(200);
		for (int i = 0; i < items.getCount(); i++)
			if (((com.dortalio.opc.office.bean.VisitAnalysisMenu) items.getItemAtPosition(i)).getName().equals(name))
				items.performItemClick(items.getChildAt(i), i, i);
		host.run(300);
	}

	@Test
	public void visitsAreChartedPerEmployeeByDayAndDepartmentOrTabled() {
		LocalDate today = LocalDate.now();
		visit("E002", "P001", today, "10:00:00", "");
		visit("E002", "P001", today, "15:00:00", "");
		visit("E003", "P002", today.minusDays(1), "11:00:00", today.toString());
		MainActivity main = login("13800000001", "admin123");
		View point = OfficeMainTest.page(main, R.id.rl_pointAmount);
		tap(point, R.id.rl_visitAmount);
		VisitAnalysisActivity a = host.runUntilFront(VisitAnalysisActivity.class, 10000);
		host.runUntil(() -> shown(a) != null && shown(a).findViewById(R.id.listView1) != null, 10000);
		assertEquals("[王建国=1, 李明=4, 张丽=0]", bars(a, 0).toString());
		assertEquals("[王建国=0, 李明=2, 张丽=0]", bars(a, 1).toString());
		assertEquals("[王建国=0, 李明=1, 张丽=0]", bars(a, 2).toString());
		assertEquals("[王建国=0, 李明=1, 张丽=0]", bars(a, 3).toString());
		assertEquals("[王建国=0, 李明=0, 张丽=1]", bars(a, 5).toString());
		assertEquals("[王建国=0, 李明=1, 张丽=0]", bars(a, 6).toString());

		pick(a, R.id.rl_today, "昨日");
		host.runUntil(() -> bars(a, 1).toString().equals("[王建国=0, 李明=1, 张丽=1]"), 10000);
		assertEquals("[王建国=0, 李明=1, 张丽=1]", bars(a, 1).toString());
		pick(a, R.id.rl_all, "销售一部");
		host.runUntil(() -> bars(a, 1).size() == 2, 10000);
		assertEquals("[李明=1, 张丽=1]", bars(a, 1).toString());

		pick(a, R.id.rl_statisticalChart, "统计表");
		host.runUntil(() -> shown(a).findViewById(R.id.table_visit) != null, 10000);
		String table = AppHost.texts(shown(a));
		assertTrue(table, table.contains("张丽") && table.contains("拜访次数"));
		assertFalse(table.contains("王建国"));

		pick(a, R.id.rl_today, "历史");
		host.click(host.dialog(), R.id.YES);
		assertEquals(String.format("%d-%02d", today.getYear(), today.getMonthValue()),
				((android.widget.TextView) a.findViewById(R.id.tv_today)).getText().toString());
	}
}
