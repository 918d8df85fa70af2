package com.dortalio.opc.oa.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.DynamicReplyTaskActivity;
import com.dortalio.opc.oa.MessageMain;
import com.dortalio.opc.oa.Oa;
import com.dortalio.pojo.Contracts;
import com.google.gson.JsonObject;

import org.junit.Test;

public class TaskTest extends Oa {

	@Test
	public void creatorSendsTaskWithDateThenEditsAndDeletesIt() {
		MainActivity main = login("13800000001", "admin123");
		menu(main, "Dynamic.Task");
		TaskActivity f = host.runUntilFront(TaskActivity.class, 10000);
		f.info.setText("整理人民路片区门店陈列照片");
		tap(f.page1, R.id.scsend_zend_zsRelativeLayout);
		host.runUntil(() -> f.sp.contactsList.size() == 3, 10000);
		for (Contracts c : f.sp.contactsList)
			if (c.getName().equals("李明"))
				f.page2.findViewWithTag(c).performClick();
		tap(f.page2, R.id.linkman_complete);
		assertEquals("李明", f.zsNameTextView.getText().toString());
		tap(f.page1, R.id.scsend_zend_TimeRelativeLayout);
		DatePickerDialog date = (DatePickerDialog) host.dialog();
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(0);
		tap(f.page1, R.id.top_one_button_ok);

		DynamicReplyTaskActivity t = host.runUntilFront(DynamicReplyTaskActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(t).contains("整理人民路片区"), 10000);
		JsonObject note = host.backend.store().first("notes", n -> n.get("Typecode").getAsString().equals("02")
				&& n.get("Info").getAsString().startsWith("整理"));
		String id = note.get("TaskId").getAsString();
		assertEquals("2030-1-15", note.get("DocDate").getAsString());
		assertEquals("E002", host.backend.store().find("dynamics", id).get("RcvPsnId").getAsString());

		// the creator edits it
		host.click(t, R.id.reply_renwu_edit);
		TaskActivity edit = host.runUntilFront(TaskActivity.class, 10000);
		host.runUntil(() -> edit.info.getText().toString().startsWith("整理"), 10000);
		edit.info.setText("整理人民路片区门店陈列照片，周五前交");
		tap(edit.page1, R.id.top_one_button_ok);
		DynamicReplyTaskActivity t2 = host.runUntilFront(DynamicReplyTaskActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(t2).contains("周五前交"), 10000);
		assertEquals(1, host.backend.store().select("dynamics", d -> d.get("TaskInfo").getAsString().contains("整理")).size());

		// and deletes it
		host.click(t2, R.id.reply_renwu_delete);
		MessageMain m = host.runUntilFront(MessageMain.class, 10000);
		assertEquals("04", host.backend.store().find("dynamics", id).get("StatusCode").getAsString());
		host.click(m, R.id.activity_message_fc);
		host.run(500);
		assertFalse(AppHost.texts(m.dtListView).contains("整理人民路片区"));
	}
}
