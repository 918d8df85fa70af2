package com.dortalio.opc.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.oa.leave.LeaveActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.nio.file.Files;

public class DynamicReplyTest extends Oa {

	@Test
	public void readerSeesTextAndPhotoRepliesAndCreatorEdits() throws Exception {
		// a message from the admin copied to the salesman, with a photo on the photo host
		byte[] jpg = Files.readAllBytes(Oa.photo("p1.jpg").toPath());
		host.backend.files().put("photo.example", "/Photo/Mini/p1.jpg", "image/jpeg", jpg);
		host.backend.files().put("photo.example", "/Photo/p1.jpg", "image/jpeg", jpg);
		JsonObject d = dynamic("D101", "01", "E001", "E001", "周五下午开例会");
		d.add("Image", JsonParser.parseString("[{\"Id\":\"p1\",\"Url\":\"/Photo/Mini/p1.jpg\"}]"));
		d.add("_Cc", JsonParser.parseString("[\"E002\"]"));
		host.backend.store().save("dynamics", d);

		MainActivity main = login("13800000002", "123456");
		menu(main, "Dynamic");
		MessageMain m = host.runUntilFront(MessageMain.class, 10000);
		host.click(m, R.id.activity_message_dy);
		host.run(300);
		assertTrue(AppHost.texts(m.dtListView).contains("周五下午开例会"));
		m.dtListView.findViewWithTag(m.parentList.get(0)).performClick();

		DynamicReplyActivity r = host.runUntilFront(DynamicReplyActivity.class, 10000);
		host.runUntil(() -> r.one.getDrawable() != null, 10000);
		assertTrue(AppHost.texts(r).contains("周五下午开例会"));
		assertNotNull(r.one.getDrawable());
		assertTrue(host.backend.store().find("dynamics", "D101").get("_ReadBy").toString().contains("E002"));

		// the photo opens full size
		r.one.performClick();
		DynamicBigImgActivity big = host.runUntilFront(DynamicBigImgActivity.class, 10000);
		assertEquals("[http://photo.example/Photo/p1.jpg]", big.urls.toString());
		big.onBackPressed();
		host.runUntilFront(DynamicReplyActivity.class, 10000);

		// a reply is stored and shown
		host.type(r, R.id.dynamic_reply_msg, "收到，准时参加");
		host.click(r, R.id.dynamic_reply_send);
		host.runUntil(() -> AppHost.texts(r.listView).contains("收到，准时参加"), 10000);
		JsonObject reply = host.backend.store().find("dynamics", "D101").getAsJsonArray("Reply").get(0).getAsJsonObject();
		assertEquals("李明", reply.get("Employee").getAsString());
		assertEquals("收到，准时参加", reply.get("Reply").getAsString());

		// back to the hub, where the read message has left the to-read tab
		back(r);
		assertTrue(host.runUntilFront(MessageMain.class, 10000) == m);
		host.runUntil(() -> !AppHost.texts(m.dtListView).contains("周五下午开例会"), 10000);
		assertFalse(AppHost.texts(m.dtListView).contains("周五下午开例会"));

		// the creator edits his own leave
		host.click(m, R.id.activity_message_fc);
		host.run(300);
		for (com.dortalio.pojo.Dynamic x : m.parentList)
			if (x.getId().equals("D003"))
				m.dtListView.findViewWithTag(x).performClick();
		DynamicReplyActivity own = host.runUntilFront(DynamicReplyActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(own).contains("事假1天"), 10000);
		host.click(own, R.id.dynamic_reply_edit);
		LeaveActivity edit = host.runUntilFront(LeaveActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(edit).contains("家中有事请假一天"), 10000);
		assertTrue(AppHost.texts(edit).contains("王建国"));
	}
}
