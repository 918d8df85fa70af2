package com.dortalio.opc.easemob.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.rest.MePage;
import com.dortalio.opc.office.ContactListActivity;
import com.dortalio.opc.office.ContactLookActivity;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aMessageReachesTheFriendAndTheCardCalls() {
		host.loginAs("13800000002", "123456");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		MePage.tapRow(host, MePage.contacts(host, main, "王建国"), "王建国");
		ChatActivity chat = host.runUntilFront(ChatActivity.class, 5000);
		assertEquals("王建国", text(chat, R.id.chat_title));
		host.type(chat, R.id.et_sendmessage, "明天上午拜访好又多");
		host.click(chat, R.id.btn_send);
		assertEquals("", text(chat, R.id.et_sendmessage));
		assertTrue(AppHost.texts(chat.findViewById(R.id.chat_list)).contains("明天上午拜访好又多"));
		chat.finish();

		MePage.relogin(host, "13800000001", "admin123");
		main = host.runUntilFront(MainActivity.class, 20000);
		ListView contacts = MePage.contacts(host, main, "李明");
		MePage.tapRow(host, contacts, "李明");
		chat = host.runUntilFront(ChatActivity.class, 5000);
		String shown = AppHost.texts(chat.findViewById(R.id.chat_list));
		assertTrue(shown, shown.startsWith("李明") && shown.contains("明天上午拜访好又多"));
		chat.finish();

		MePage.tapRow(host, contacts, "企业通讯录");
		ContactListActivity corp = host.runUntilFront(ContactListActivity.class, 5000);
		MePage.tapRow(host, (ListView) corp.findViewById(R.id.office_contacts_listView), "李明");
		ContactLookActivity card = host.runUntilFront(ContactLookActivity.class, 5000);
		host.runUntil(() -> "13800000002".equals(text(card, R.id.office_look_contacts_mobilePhone)), 10000);
		host.click(card, R.id.office_look_contacts_mobilePhone);
		VoiceCallActivity call = host.runUntilFront(VoiceCallActivity.class, 5000);
		assertEquals("李明", text(call, R.id.tv_nick));
		assertEquals("13800000002", text(call, R.id.tv_tel));
		assertEquals("语音通道不可用，对方无法接听", text(call, R.id.tv_call_state));
		host.click(call, R.id.btn_hangup_call);
		host.runUntilFront(ContactLookActivity.class, 5000);
	}

	@Test
	public void anEmptyMessageIsNotSentAndOneDoesNotCallOneself() {
		host.loginAs("13800000002", "123456");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		ListView contacts = MePage.contacts(host, main, "王建国");
		MePage.tapRow(host, contacts, "王建国");
		ChatActivity chat = host.runUntilFront(ChatActivity.class, 5000);
		int sent = EMChatManager.getInstance().getConversation("u13800000001").getMsgCount();
		host.type(chat, R.id.et_sendmessage, "  ");
		host.click(chat, R.id.btn_send);
		assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, EMChatManager.getInstance().getConversation("u13800000001").getMsgCount());
		chat.finish();

		MePage.tapRow(host, contacts, "企业通讯录");
		ContactListActivity corp = host.runUntilFront(ContactListActivity.class, 5000);
		MePage.tapRow(host, (ListView) corp.findViewById(R.id.office_contacts_listView), "李明");
		ContactLookActivity card = host.runUntilFront(ContactLookActivity.class, 5000);
		host.runUntil(() -> "13800000002".equals(text(card, R.id.office_look_contacts_mobilePhone)), 10000);
		host.click(card, R.id.office_look_contacts_mobilePhone);
		assertEquals("不能给自己打电话", ShadowToast.getTextOfLatestToast());
		assertEquals(card, host.front());
	}
}
