package com.dortalio.opc.easemob.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.rest.MePage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private AddContactActivity search(MainActivity main, String text) {
		host.click(main, R.id.iv_new_contact);
		AddContactActivity add = host.runUntilFront(AddContactActivity.class, 5000);
		host.type(add, R.id.edit_note, text);
		host.click(add, R.id.search);
		return add;
	}

	@Test
	public void friendsAreListedAndARequestReachesThePersonAdded() {
		host.loginAs("13800000002", "123456");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		String shown = AppHost.texts(MePage.contacts(host, main, "王建国"));
		assertTrue(shown, shown.indexOf("新的朋友") < shown.indexOf("群聊") && shown.indexOf("群聊") < shown.indexOf("企业通讯录")
				&& shown.indexOf("企业通讯录") < shown.indexOf("王建国"));

		AddContactActivity add = search(main, "张丽");
		ListView found = (ListView) add.findViewById(R.id.lvNearList);
		host.runUntil(() -> AppHost.texts(found).contains("张丽"), 10000);
		found.getChildAt(0).findViewById(R.id.iv_add_contact).performClick();
		host.runUntil(() -> "发送请求成功，等待对方验证".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("发送请求成功，等待对方验证", ShadowToast.getTextOfLatestToast());
		add.finish();

		MePage.relogin(host, "13800000003", "123456");
		main = host.runUntilFront(MainActivity.class, 20000);
		MePage.tapRow(host, MePage.contacts(host, main, "新的朋友"), "新的朋友");
		NewFriendsMsgActivity requests = host.runUntilFront(NewFriendsMsgActivity.class, 5000);
		String request = AppHost.texts(requests);
		assertTrue(request, request.contains("u13800000002") && request.contains("请求加你为好友"));
		requests.finish();
		MePage.tapRow(host, MePage.contacts(host, host.runUntilFront(MainActivity.class, 5000), "群聊"), "群聊");
		GroupsActivity groups = host.runUntilFront(GroupsActivity.class, 5000);
		assertEquals(View.VISIBLE, groups.findViewById(R.id.group_empty).getVisibility());
	}

	/** The message of the AlertDialog screen in front, closed with its OK button. */
	private String alert() {
		AlertDialog alert = host.runUntilFront(AlertDialog.class, 5000);
		String message = ((TextView) alert.findViewById(R.id.alert_message)).getText().toString();
		host.click(alert, R.id.alert_btn_ok);
		host.runUntilFront(AddContactActivity.class, 5000);
		return message;
	}

	private String add(AddContactActivity add, String name) {
		host.type(add, R.id.edit_note, name);
		host.click(add, R.id.search);
		ListView found = (ListView) add.findViewById(R.id.lvNearList);
		host.runUntil(() -> AppHost.texts(found).startsWith(name), 10000);
		found.getChildAt(0).findViewById(R.id.iv_add_contact).performClick();
		return alert();
	}

	@Test
	public void oneselfAndFriendsAreNotAddedAndTheSideIndexFindsALetter() {
		String[] names = { "安一", "白二", "陈三", "邓四", "方五", "高六", "黄七", "金八", "孔九", "周十" };
		for (int i = 0; i < names.length; i++) {
			JsonObject e = new JsonObject();
			e.addProperty("Name", names[i]);
			e.addProperty("UserId", "u139000000" + i);
			e.addProperty("_CorpId", "C001");
			host.backend.store().save("employees", e);
			JsonObject f = new JsonObject();
			f.addProperty("FromId", "u13800000002");
			f.addProperty("ToId", "u139000000" + i);
			host.backend.store().save("friends", f);
		}
		host.loginAs("13800000002", "123456");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		ListView list = MePage.contacts(host, main, "安一");
		assertFalse(AppHost.texts(list).contains("周十"));
		View side = main.contactMain.getView().findViewById(R.id.sidebar);
		float z = (26 - 0.5f) * side.getHeight() / 27;
		host.draw(side, side.getWidth() / 2f, z, side.getWidth() / 2f, z);
		assertTrue(AppHost.texts(list).contains("周十"));

		AddContactActivity add = search(main, "");
		assertEquals("请输入用户名", alert());
		assertEquals("不能添加自己", add(add, "李明"));
		assertEquals("此用户已是你的好友", add(add, "王建国"));
		host.type(add, R.id.edit_note, "不存在的人");
		host.click(add, R.id.search);
		host.runUntil(() -> add.errorItem.getVisibility() == View.VISIBLE, 10000);
		assertEquals("未找到匹配的用户", add.errorText.getText().toString());
	}
}
