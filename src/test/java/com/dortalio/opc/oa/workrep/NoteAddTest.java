package com.dortalio.opc.oa.workrep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dortalio.dao.OADao;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.oa.DynamicReplyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

public class NoteAddTest extends Reports {

	@Test
	public void dayReportLeftAsDraftReopensFromTheListAndGoesWithItsPhoto() throws Exception {
		LocalDate today = LocalDate.now();
		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity w = host.runUntilFront(WorkNoteActivity.class, 10000);
		host.runUntil(() -> w.ll_alarm.getVisibility() == View.VISIBLE, 10000);
		assertEquals("亲，今天的工作总结还没做呢", w.tv_alarm.getText().toString());
		host.click(w, R.id.bt_add);
		NoteAddActivity f = host.runUntilFront(NoteAddActivity.class, 10000);
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), f.date.getText().toString());
		assertEquals("王建国", f.zsNameTextView.getText().toString());
		host.type(f, R.id.office_note_add_info, "拜访三家超市，新增一家");
		host.type(f, R.id.office_note_add_next, "明天回访好又多");
		back(f);
		back(host.runUntilFront(WorkNoteActivity.class, 10000));

		// the draft heads the day report list and opens again
		host.runUntilFront(MainActivity.class, 10000);
		menu(main, "Dynamic.WorkRepList");
		NoteListActivity list = host.runUntilFront(NoteListActivity.class, 10000);
		ListView rows = (ListView) list.findViewById(R.id.office_note_listView);
		host.runUntil(() -> AppHost.texts(rows).contains("拜访三家超市"), 10000);
		assertTrue(AppHost.texts(rows.getChildAt(1)).contains("长按删除"));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		NoteAddActivity again = host.runUntilFront(NoteAddActivity.class, 10000);
		host.click(dialogWith("今日总结：拜访三家超市"), R.id.btn_yes_id);
		assertEquals("明天回访好又多", again.nextPlan.getText().toString());
		tap(again.page1, R.id.office_note_add_image_add);
		host.click(again.lDialog, R.id.iamge_select_select);
		pickPhoto(again, "shelf.jpg");
		host.runUntil(() -> again.imagesList.size() == 1, 5000);
		again.send.performClick();

		DynamicReplyActivity d = host.runUntilFront(DynamicReplyActivity.class, 10000);
		JsonObject note = host.backend.store().first("notes", n -> n.get("Typecode").getAsString().equals("10"));
		assertEquals("拜访三家超市，新增一家", note.get("Info").getAsString());
		assertEquals("明天回访好又多", note.get("NextPlan").getAsString());
		assertEquals(1, note.getAsJsonArray("Images").size());
		JsonObject dyn = host.backend.store().find("dynamics", note.get("TaskId").getAsString());
		assertEquals("E001", dyn.get("RcvPsnId").getAsString());
		assertEquals(today.toString(), dyn.get("DocDate").getAsString());
		OADao drafts = new OADao((OPCApplication) host.app());
		host.runUntil(() -> drafts.findNoteByType("10", "E002") == null, 5000);
		assertEquals(null, drafts.findNoteByType("10", "E002"));

		// the calendar now shows today's report
		host.runUntil(() -> AppHost.texts(d).contains("拜访三家超市"), 10000);
		back(d);
		host.runUntilFront(MainActivity.class, 10000);
		menu(main, "Dynamic.WorkRep");
		WorkNoteActivity cal = host.runUntilFront(WorkNoteActivity.class, 10000);
		host.runUntil(() -> cal.tv_work_schedule.getText().toString().contains("拜访三家超市"), 10000);
		assertEquals(View.GONE, cal.ll_alarm.getVisibility());
	}
}
