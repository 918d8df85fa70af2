package com.dortalio.opc.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.WebInfoActivity;
import com.dortalio.opc.easemob.activity.ChatActivity;
import com.dortalio.opc.oa.Oa;
import com.dortalio.opc.rest.AddClassmateActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class ContactTest extends Oa {

	private String helpPage(int item) {
		popup().findViewById(item).performClick();
		WebInfoActivity page = host.runUntilFront(WebInfoActivity.class, 10000);
		page.finish();
		return page.getIntent().getStringExtra("url");
	}

	private ContactLookActivity open(ContactListActivity list, String name) {
		for (int i = 0; i < list.contactsList.size(); i++)
			if (list.contactsList.get(i).getName().equals(name))
				list.listView.getOnItemClickListener().onItemClick(list.listView, null, i + 1, i + 1);
		return host.runUntilFront(ContactLookActivity.class, 10000);
	}

	@Test
	public void addressBookPagesSearchesAndOpensCardsToChatAndBefriend() {
		for (int i = 10; i < 30; i++) {
			JsonObject e = new JsonObject();
			e.addProperty("Id", "E1" + i);
			e.addProperty("Name", "业务员" + i);
			e.addProperty("MobilePhone", "139000001" + i);
			e.addProperty("OrgId", "O002");
			e.addProperty("_CorpId", "C001");
			host.backend.store().save("employees", e);
		}
		MainActivity main = login("13800000001", "admin123");
		menu(main, "OA.AddressList");
		ContactListActivity list = host.runUntilFront(ContactListActivity.class, 10000);
		host.runUntil(() -> list.contactsList.size() == 20, 10000);
		more(list.listView);
		host.runUntil(() -> list.contactsList.size() == 23, 10000);
		// a search with no hits leaves no row to tap
		host.type(list, R.id.office_contacts_edittext, "没有这个人");
		host.click(list, R.id.office_contacts_search);
		host.runUntil(() -> list.contactsList.isEmpty(), 10000);
		assertEquals(list.listView.getHeaderViewsCount() + list.listView.getFooterViewsCount(), list.listView.getCount());
		host.type(list, R.id.office_contacts_edittext, "张丽");
		host.click(list, R.id.office_contacts_search);
		host.runUntil(() -> list.contactsList.size() == 1, 10000);

		// the admin's menu: adding a person and the help pages
		host.click(list, R.id.iv_more);
		assertTrue(helpPage(R.id.layout_org).endsWith("/help/org.html"));
		host.click(list, R.id.iv_more);
		assertTrue(helpPage(R.id.layout_auth).endsWith("/help/auth.html"));
		host.click(list, R.id.iv_more);
		popup().findViewById(R.id.layout_add_person).performClick();
		host.runUntilFront(AddClassmateActivity.class, 10000).finish();

		// 张丽's card: not yet a friend, then befriended; messages go to her chat
		host.runUntilFront(ContactListActivity.class, 10000);
		ContactLookActivity card = open(list, "张丽");
		host.runUntil(() -> card.btnAddFriend.getVisibility() == View.VISIBLE, 10000);
		assertEquals("13800000003", card.mobilePhone.getText().toString());
		host.click(card, R.id.office_look_contacts_add_friend);
		host.runUntil(card::isFinishing, 10000);
		assertTrue(host.backend.store().first("friends", f -> "u13800000003".equals(f.get("ToId").getAsString())) != null);
		ContactLookActivity again = open(host.runUntilFront(ContactListActivity.class, 10000), "张丽");
		host.runUntil(() -> again.btnSendMsg.getVisibility() == View.VISIBLE, 10000);
		host.run(500);
		assertEquals(View.GONE, again.btnAddFriend.getVisibility());
		host.click(again, R.id.iv_more);
		assertTrue(helpPage(R.id.layout_psn_reset_password).endsWith("/help/psnReset.html"));
		host.runUntilFront(ContactLookActivity.class, 10000);
		host.click(again, R.id.office_look_contacts_send_msg);
		ChatActivity chat = host.runUntilFront(ChatActivity.class, 10000);
		assertEquals("u13800000003", chat.getIntent().getStringExtra("userId"));
	}
}
