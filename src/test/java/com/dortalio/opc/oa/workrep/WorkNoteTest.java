package com.dortalio.opc.oa.workrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class WorkNoteTest extends Reports {

	@Test
	public void calendarShowsTheDayWeekAndMonthReportsKeptOnThePhone() {
		LocalDate today = LocalDate.now();
		report("D201", "10", "E002", "E001", today.toString(), "01", "拜访好又多超市，补货冰红茶");
		report("D202", "11", "E002", "E001", today.with(DayOfWeek.MONDAY).toString(), "02", "人民路铺货", "回款五万");
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity w = host.runUntilFront(WorkNoteActivity.class, 10000);
		host.runUntil(() -> w.tv_work_schedule.getText().toString().contains("补货冰红茶"), 10000);
		assertEquals("待审阅", w.tv_status.getText().toString());

		// the week row of today holds the agreed week plan, to be reported on
		tapWeekOf(w, today);
		host.runUntil(() -> w.tv_work_schedule.getText().toString().contains("回款五万"), 10000);
		assertEquals(View.VISIBLE, w.bt_huibao.getVisibility());
		assertEquals("亲，这周完成情况如何", w.tv_alarm2.getText().toString());
		host.click(w, R.id.bt_huibao);
		WeekReportActivity report = host.runUntilFront(WeekReportActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(report.listView).contains("人民路铺货"), 10000);
		back(report);
		host.runUntilFront(MainActivity.class, 10000);

		// no month plan yet: the calendar offers to write one
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity again = host.runUntilFront(WorkNoteActivity.class, 10000);
		host.click(again, R.id.work_note_month);
		host.runUntil(() -> again.ll_alarm.getVisibility() == View.VISIBLE, 10000);
		assertEquals("亲，这月有哪些工作安排", again.tv_alarm.getText().toString());
		host.click(again, R.id.bt_add);
		MonthAddActivity month = host.runUntilFront(MonthAddActivity.class, 10000);
		assertEquals(String.format("%d年%02d月", today.getYear(), today.getMonthValue()), month.tv_date.getText().toString());
	}
}
