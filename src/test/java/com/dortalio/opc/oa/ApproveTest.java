package com.dortalio.opc.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.pojo.Contracts;
import com.google.gson.JsonObject;

import org.junit.Test;

public class ApproveTest extends Oa {

	/** From the hub's to-do tab, the leave's detail and its approve screen. */
	private DynamicCommitApproveActivity approve(MessageMain m, String text) {
		host.run(300);
		for (com.dortalio.pojo.Dynamic x : m.parentList)
			if (x.getTaskInfo().equals(text))
				m.dtListView.findViewWithTag(x).performClick();
		DynamicReplyActivity r = host.runUntilFront(DynamicReplyActivity.class, 10000);
		host.runUntil(() -> AppHost.texts(r).contains(text), 10000);
		host.click(r, R.id.top_one_button_ok);
		return host.runUntilFront(DynamicCommitApproveActivity.class, 10000);
	}

	@Test
	public void leaderDisagreesWithTextAndPhotoOrAgreesAndPassesOn() throws Exception {
		dynamic("D200", "04", "E002", "E001", "事假：周三家中有事");
		dynamic("D201", "06", "E002", "E001", "出差：杭州客户拜访两天");
		MainActivity main = login("13800000001", "admin123");
		menu(main, "Dynamic");
		MessageMain m = host.runUntilFront(MessageMain.class, 10000);

		DynamicCommitApproveActivity a = approve(m, "事假：周三家中有事");
		host.click(a, R.id.pifu_noagree);
		host.type(a, R.id.office_note_add_info, "本周人手紧张，请改期");
		host.click(a, R.id.office_note_add_image_add);
		host.click(a.lDialog, R.id.iamge_select_select);
		pickPhoto(a, "roster.jpg");
		host.click(a, R.id.top_one_button_ok);
		DynamicReplyActivity back = host.runUntilFront(DynamicReplyActivity.class, 10000);
		host.runUntil(() -> back.zsone.getDrawable() != null, 10000);
		assertTrue(AppHost.texts(back).contains("本周人手紧张，请改期"));
		assertTrue(AppHost.texts(back).contains("未同意"));
		JsonObject d = host.backend.store().find("dynamics", "D200");
		assertEquals("03", d.get("StatusCode").getAsString());
		assertNotNull(host.backend.files().get("photo.example",
				d.getAsJsonObject("RcvReply").getAsJsonArray("Image").get(0).getAsJsonObject().get("Url").getAsString()));

		// the trip is agreed and passed on to 张丽
		back(back);
		DynamicCommitApproveActivity next = approve(host.runUntilFront(MessageMain.class, 10000), "出差：杭州客户拜访两天");
		host.click(next, R.id.approve_commit_choice);
		host.runUntil(() -> next.sp.contactsList.size() == 3, 10000);
		for (Contracts c : next.sp.contactsList)
			if (c.getName().equals("张丽"))
				next.sp.view.findViewWithTag(c).performClick();
		tap(next.sp.view, R.id.linkman_complete);
		assertEquals("张丽", next.choice.getText().toString());
		host.click(next, R.id.top_one_button_ok);
		host.runUntilFront(DynamicReplyActivity.class, 10000);
		d = host.backend.store().find("dynamics", "D201");
		assertEquals("E003", d.get("RcvPsnId").getAsString());
		assertEquals("01", d.get("StatusCode").getAsString());
		assertTrue(d.get("_Cc").toString().contains("E001"));
	}
}
