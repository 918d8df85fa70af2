package com.dortalio.opc.oa.workrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.dortalio.dao.OADao;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class ReportRulesTest extends Reports {

	@Test
	public void aRefusedWeekPlanIsEditedFromTheCalendarAndSentAgain() {
		String monday = LocalDate.now().with(DayOfWeek.MONDAY).toString();
		JsonObject d = report("D501", "11", "E002", "E001", monday, "03", "人民路铺货");
		d.addProperty("Status", "未同意");
		host.backend.store().save("dynamics", d);
		host.backend.store().save("notes", JsonParser.parseString("{Id:'N501',Typecode:'11',TaskId:'D501',DocDate:'" + monday
				+ "',EmployeeId:'E002',Items:[{SeqNum:1,Info:'人民路铺货'}],Workflow:{RcvPsnId:'E001',RcvPsn:'王建国',Cc:[]},"
				+ "Images:[],_CorpId:'C001'}").getAsJsonObject());
		report("D502", "10", "E002", "E001", LocalDate.now().toString(), "03", "拜访三家门店");
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity w = host.runUntilFront(WorkNoteActivity.class, 10000);
		// a refused day report opens on the day report screen
		host.runUntil(() -> "拜访三家门店".equals(w.tv_work_schedule.getText().toString()), 10000);
		host.click(w, R.id.bt_huibao);
		assertEquals("D502", host.runUntilFront(NoteAddActivity.class, 10000).dynamicId);
		back(host.front());
		host.runUntilFront(WorkNoteActivity.class, 10000);
		tapWeekOf(w, LocalDate.now());
		host.runUntil(() -> "人民路铺货".equals(w.tv_work_schedule.getText().toString()), 10000);
		host.runUntil(() -> "亲，领导没同意，请修改".equals(w.tv_alarm2.getText().toString()), 10000);
		assertEquals("修改", w.bt_huibao.getText().toString());
		host.click(w, R.id.bt_huibao);
		WeekAddActivity edit = host.runUntilFront(WeekAddActivity.class, 10000);
		host.runUntil(() -> edit.items.size() == 1, 10000);
		assertEquals(View.GONE, edit.zsRelativeLayout.getVisibility());
		tap(edit.page1, R.id.bt_add);
		((EditText) edit.addDialog.findViewById(R.id.et_info)).setText("回款八万");
		host.click(edit.addDialog, R.id.dialog_ok);
		tap(edit.page1, R.id.top_one_button_ok);
		host.runUntilFront(DynamicReplyActivity.class, 10000);
		JsonObject again = host.backend.store().first("dynamics", x -> !x.get("Id").getAsString().equals("D501")
				&& "11".equals(x.get("TypeCode").getAsString()));
		assertEquals("E001", again.get("RcvPsnId").getAsString());
		assertEquals("01", again.get("StatusCode2").getAsString());
		assertEquals(2, again.getAsJsonArray("Line").size());
	}

	@Test
	public void emptyReportsAreRefusedAndAPressedDraftIsDeleted() {
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity w = host.runUntilFront(WorkNoteActivity.class, 10000);
		host.runUntil(() -> w.ll_alarm.getVisibility() == View.VISIBLE, 10000);
		host.click(w, R.id.bt_add);
		NoteAddActivity day = host.runUntilFront(NoteAddActivity.class, 10000);
		day.send.performClick();
		assertEquals("今日总结不能为空", ShadowToast.getTextOfLatestToast());
		host.type(day, R.id.office_note_add_next, "明天去杭州");
		back(day);
		host.click(w, R.id.work_note_month);
		host.click(w, R.id.bt_add);
		MonthAddActivity month = host.runUntilFront(MonthAddActivity.class, 10000);
		tap(month.page1, R.id.top_one_button_ok);
		assertEquals("必须添加一个计划项", ShadowToast.getTextOfLatestToast());
		assertEquals(0, host.backend.calls("workrepserver", "Save"));
		back(month);
		back(host.runUntilFront(WorkNoteActivity.class, 10000));

		host.runUntilFront(MainActivity.class, 10000);
		menu(main, "Dynamic.WorkRepList");
		NoteListActivity list = host.runUntilFront(NoteListActivity.class, 10000);
		host.runUntil(() -> list.noteList.size() == 1, 10000);
		list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, list.listView.getChildAt(1), 1, 1);
		host.click(list.lDialog, R.id.exit_ok);
		host.runUntil(() -> list.noteList.isEmpty(), 10000);
		assertFalse(AppHost.texts(list.listView).contains("长按删除"));
		assertNull(new OADao(host.app()).findNoteByType("10", "E002"));
	}
}
