package com.dortalio.opc.oa.workrep;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class WeekReportTest extends Reports {

	/** Reports one item: picks it, its state and the result, and saves. */
	private void report(WeekReportActivity r, int row, String state, String result) {
		r.listView.performItemClick(r.listView.getChildAt(row), row, row);
		host.run(300);
		GridView states = r.gv;
		for (int i = 0; i < states.getChildCount(); i++) {
			View rb = states.getChildAt(i).findViewById(R.id.rb);
			if (((android.widget.TextView) rb).getText().toString().equals(state))
				rb.performClick();
		}
		r.et_info.setText(result);
		r.bt_report.performClick();
		host.runUntil(() -> r.mPager.getCurrentItem() == 0, 10000);
	}

	@Test
	public void eachItemOfAnAgreedWeekPlanIsReportedUntilThePlanIsReported() {
		LocalDate today = LocalDate.now();
		report("D301", "11", "E002", "E001", today.with(DayOfWeek.MONDAY).toString(), "02", "人民路铺货", "回款五万");
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity w = host.runUntilFront(WorkNoteActivity.class, 10000);
		tapWeekOf(w, today);
		host.runUntil(() -> w.bt_huibao.getVisibility() == View.VISIBLE, 10000);
		host.click(w, R.id.bt_huibao);
		WeekReportActivity r = host.runUntilFront(WeekReportActivity.class, 10000);
		host.runUntil(() -> r.listView.getChildCount() == 2, 10000);

		report(r, 0, "已完成", "已铺货20家");
		JsonObject d = host.backend.store().find("dynamics", "D301");
		JsonObject first = d.getAsJsonArray("Line").get(0).getAsJsonObject();
		assertEquals("WL01", first.get("StatusId").getAsString());
		assertEquals("已铺货20家", first.get("Result").getAsString());
		assertEquals("已审阅", d.get("Status").getAsString());
		report(r, 1, "进行中", "回款三万");
		d = host.backend.store().find("dynamics", "D301");
		assertEquals("WL02", d.getAsJsonArray("Line").get(1).getAsJsonObject().get("StatusId").getAsString());
		assertEquals("已汇报", d.get("Status").getAsString());

		// the calendar shows the week as reported, with nothing more to do
		back(r);
		host.runUntilFront(MainActivity.class, 10000);
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity again = host.runUntilFront(WorkNoteActivity.class, 10000);
		tapWeekOf(again, today);
		host.runUntil(() -> "已汇报".equals(again.tv_status.getText().toString()), 10000);
		assertEquals(View.GONE, again.bt_huibao.getVisibility());
		assertEquals("", again.tv_alarm2.getText().toString());
	}
}
