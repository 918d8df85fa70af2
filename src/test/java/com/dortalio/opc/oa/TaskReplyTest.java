package com.dortalio.opc.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.task.TaskDelayActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class TaskReplyTest extends Oa {

	private DynamicReplyTaskActivity openTask(MessageMain m) {
		host.run(300);
		m.dtListView.findViewWithTag(m.parentList.get(0)).performClick();
		DynamicReplyTaskActivity t = host.runUntilFront(DynamicReplyTaskActivity.class, 10000);
		host.runUntil(() -> t.dynamic != null, 10000);
		return t;
	}

	@Test
	public void receiverRepliesAsksForNewDeadlineAndReportsWithPhotoAndPlace() throws Exception {
		MainActivity main = login("13800000002", "123456");
		fix();
		menu(main, "Dynamic");
		DynamicReplyTaskActivity t = openTask(host.runUntilFront(MessageMain.class, 10000));
		assertEquals(View.VISIBLE, t.huibao.getVisibility());
		assertEquals(View.GONE, t.delete.getVisibility());

		// a reply
		host.click(t, R.id.reply_renwu_huifu);
		host.type(t, R.id.dynamic_reply_msg, "好的，本周内完成");
		host.click(t, R.id.dynamic_reply_send);
		host.runUntil(() -> AppHost.texts(t.listView).contains("好的，本周内完成"), 10000);

		// a new deadline
		back(t);
		host.click(t, R.id.reply_renwu_change);
		TaskDelayActivity delay = host.runUntilFront(TaskDelayActivity.class, 10000);
		host.type(delay, R.id.renwu_change_info, "门店装修，需延后两天");
		host.click(delay, R.id.top_one_button_ok);
		DynamicReplyTaskActivity t2 = host.runUntilFront(DynamicReplyTaskActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(t2.listView).contains("门店装修"), 10000);
		String tomorrow = java.time.LocalDate.now().plusDays(1).toString();
		assertEquals(tomorrow, host.backend.store().find("dynamics", "D001").get("DocDate").getAsString());
		assertTrue(host.runUntil(() -> AppHost.texts(t2).contains("完成日期：" + tomorrow), 10000));

		// the report, with a photo and the place
		host.click(t2, R.id.reply_renwu_huibao);
		DynamicCommitActivity report = host.runUntilFront(DynamicCommitActivity.class, 10000);
		host.runUntil(() -> report.address.getVisibility() == View.VISIBLE, 30000);
		// a progress report refused for its empty text leaves the report a report
		host.click(report, R.id.reply_progress_commit);
		host.type(report, R.id.office_note_add_info, "已铺货12家门店");
		host.click(report, R.id.office_note_add_image_add);
		host.click(report.lDialog, R.id.iamge_select_select);
		pickPhoto(report, "shelf.jpg");
		host.click(report, R.id.top_one_button_ok);
		DynamicReplyTaskActivity done = host.runUntilFront(DynamicReplyTaskActivity.class, 10000);
		host.runUntil(() -> done.zsone.getDrawable() != null, 10000);
		assertTrue(AppHost.texts(done).contains("已铺货12家门店"));
		assertTrue(AppHost.texts(done).contains("已完成"));
		JsonObject d = host.backend.store().find("dynamics", "D001");
		assertEquals("02", d.get("StatusCode").getAsString());
		assertNotNull(host.backend.files().get("photo.example",
				d.getAsJsonObject("RcvReply").getAsJsonArray("Image").get(0).getAsJsonObject().get("Url").getAsString()));
	}
}
