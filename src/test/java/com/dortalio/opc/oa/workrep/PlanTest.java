package com.dortalio.opc.oa.workrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dortalio.host.AppHost;
import com.dortalio.myview.WorkItemView;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.dortalio.pojo.Contracts;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class PlanTest extends Reports {

	private void item(android.app.Dialog d, String text) {
		((EditText) d.findViewById(R.id.et_info)).setText(text);
		host.click(d, R.id.dialog_ok);
	}

	@Test
	public void weekAndMonthPlansAreWrittenItemByItemAndListedByType() {
		LocalDate today = LocalDate.now();
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity w = host.runUntilFront(WorkNoteActivity.class, 10000);
		tapWeekOf(w, today);
		host.runUntil(() -> "亲，这周有哪些工作安排".equals(w.tv_alarm.getText().toString()), 10000);
		host.click(w, R.id.bt_add);
		WeekAddActivity week = host.runUntilFront(WeekAddActivity.class, 10000);
		for (String s : new String[] { "人民路铺货", "回款五万", "走访新客户" }) {
			tap(week.page1, R.id.bt_add);
			item(week.addDialog, s);
		}
		((WorkItemView) week.layItem.getChildAt(1)).getBt_motify().performClick();
		item(week.addDialog, "回款八万");
		((WorkItemView) week.layItem.getChildAt(0)).getIv_delete().performClick();
		tap(week.page1, R.id.top_one_button_ok);
		back(host.runUntilFront(DynamicReplyActivity.class, 10000));
		JsonObject plan = host.backend.store().first("notes", n -> n.get("Typecode").getAsString().equals("11"));
		assertEquals("[{\"SeqNum\":1,\"Info\":\"回款八万\"},{\"SeqNum\":2,\"Info\":\"走访新客户\"}]", plan.get("Items").toString());
		assertEquals(today.with(DayOfWeek.MONDAY).toString(),
				host.backend.store().find("dynamics", plan.get("TaskId").getAsString()).get("DocDate").getAsString());

		// a month plan: items due at the month's end and on a day, copied to the sales department
		host.runUntilFront(MainActivity.class, 10000);
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity w2 = host.runUntilFront(WorkNoteActivity.class, 10000);
		host.click(w2, R.id.work_note_month);
		host.runUntil(() -> "亲，这月有哪些工作安排".equals(w2.tv_alarm.getText().toString()), 10000);
		host.click(w2, R.id.bt_add);
		MonthAddActivity month = host.runUntilFront(MonthAddActivity.class, 10000);
		tap(month.page1, R.id.bt_add);
		month.rt_m_end.performClick();
		item(month.addDialog, "完成全区铺货");
		tap(month.page1, R.id.bt_add);
		month.rt_else.performClick();
		DatePickerDialog picker = (DatePickerDialog) host.dialog();
		picker.updateDate(today.getYear(), today.getMonthValue() - 1, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(0);
		item(month.addDialog, "召开经销商会");
		tap(month.page1, R.id.scsend_zend_csRelativeLayout);
		host.runUntil(() -> month.sp.contactsList.size() == 3, 10000);
		tap(month.page2, R.id.select_person_page_org);
		host.runUntil(() -> month.sp2.contactsList.size() == 2, 10000);
		for (Contracts c : month.sp2.contactsList)
			if (c.getName().equals("销售一部"))
				month.page3.findViewWithTag(c).performClick();
		tap(month.page3, R.id.linkman_complete);
		assertEquals(0, month.mPager.getCurrentItem());
		tap(month.page1, R.id.top_one_button_ok);
		back(host.runUntilFront(DynamicReplyActivity.class, 10000));
		JsonObject mp = host.backend.store().first("notes", n -> n.get("Typecode").getAsString().equals("12"));
		assertEquals("月末", mp.getAsJsonArray("Items").get(0).getAsJsonObject().get("DocDate").getAsString());
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-20",
				mp.getAsJsonArray("Items").get(1).getAsJsonObject().get("DocDate").getAsString());
		assertEquals("O002", mp.getAsJsonObject("Workflow").getAsJsonArray("Cc").get(0).getAsJsonObject().get("OrgId").getAsString());

		// the week and month lists
		host.runUntilFront(MainActivity.class, 10000);
		menu(main, "Dynamic.WeekList");
		WorkListActivity weeks = host.runUntilFront(WorkListActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(weeks).contains("走访新客户"), 10000);
		java.time.format.DateTimeFormatter md = java.time.format.DateTimeFormatter.ofPattern("MM-dd");
		assertTrue(AppHost.texts(weeks).contains(today.with(DayOfWeek.MONDAY).format(md) + "~"
				+ today.with(DayOfWeek.MONDAY).plusDays(6).format(md)));
		assertTrue(!AppHost.texts(weeks).contains("召开经销商会"));
		// a search sends its term, so a plan that does not hold it leaves the list
		host.type(weeks, R.id.office_note_edittext, "无此计划");
		host.click(weeks, R.id.office_note_search);
		assertTrue(host.runUntil(() -> !AppHost.texts(weeks).contains("待审阅"), 10000));
		back(weeks);
		host.runUntilFront(MainActivity.class, 10000);
		menu(main, "Dynamic.MonthList");
		WorkListActivity months = host.runUntilFront(WorkListActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(months).contains("召开经销商会"), 10000);
		assertTrue(AppHost.texts(months).contains(today.getYear() + "-" + today.getMonthValue()));
	}
}
