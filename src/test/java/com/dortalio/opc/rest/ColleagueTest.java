package com.dortalio.opc.rest;

import static com.dortalio.opc.rest.MePage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dortalio.host.AppHost;
import com.dortalio.opc.InitDataActivity;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.common.OrgListActivity;
import com.dortalio.opc.office.ContactListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ColleagueTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The shown view with the id whose texts hold the text. */
	static View find(View root, int id, String text) {
		if (root.getId() == id && AppHost.texts(root).contains(text))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), id, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Waits for the view with the id and the text, then taps it. */
	private void tap(Activity a, int id, String text) {
		View root = a.getWindow().getDecorView();
		host.runUntil(() -> find(root, id, text) != null, 10000);
		find(root, id, text).performClick();
		host.run(100);
	}

	/** Picks a label in the OrgListActivity that the form's row opens. */
	private void pick(AddClassmateCommit form, int row, String label) {
		host.click(form, row);
		tap(host.runUntilFront(OrgListActivity.class, 5000), R.id.idname_RelativeLayout, label);
		host.runUntilFront(AddClassmateCommit.class, 5000);
		assertEquals(label, text(form, row));
	}

	/** The admin's phone book screen, opened from the company contacts' menu. */
	private AddClassmateActivity phoneBook() {
		host.loginAs("13800000001", "admin123");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		MePage.tapRow(host, MePage.contacts(host, main, "企业通讯录"), "企业通讯录");
		ContactListActivity corp = host.runUntilFront(ContactListActivity.class, 5000);
		host.click(corp, R.id.iv_more);
		shadowOf(host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_add_person).performClick();
		AddClassmateActivity book = host.runUntilFront(AddClassmateActivity.class, 5000);
		tap(book, R.id.addclassmate_button_add, "");
		return book;
	}

	@Test
	public void colleagueFromThePhoneBookIsAddedAndLogsIn() {
		host.addPhoneContact("赵强", "13800000009");
		AddClassmateActivity book = phoneBook();
		AddClassmateCommit form = host.runUntilFront(AddClassmateCommit.class, 5000);
		assertEquals("赵强", text(form, R.id.addclassmate_commit_username));
		assertEquals("13800000009", text(form, R.id.addclassmate_commit_mobilePhone));
		pick(form, R.id.tv_org, "销售一部");
		pick(form, R.id.tv_job, "业务员");
		pick(form, R.id.tv_role, "业务员");
		host.click(form, R.id.addclassmate_commit_male);
		host.click(form, R.id.addclassmate_commit_ok);
		host.runUntil(() -> "成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());

		JsonObject zhao = host.backend.store().first("employees", e -> "赵强".equals(e.get("Name").getAsString()));
		assertEquals("O002", zhao.get("OrgId").getAsString());
		assertEquals("J03", zhao.get("JobId").getAsString());
		assertEquals("R002", zhao.get("RoleId").getAsString());
		assertEquals("男", zhao.get("Sex").getAsString());
		form.finish();
		book.finish();
		host.runUntilFront(ContactListActivity.class, 5000).finish();
		assertTrue(MePage.relogin(host, "13800000009", "123456") instanceof InitDataActivity);
	}

	@Test
	public void anEmptyNameOrARegisteredMobileIsRefusedAndTheLabelsCanBeSearched() {
		host.addPhoneContact("李明", "13800000002");
		phoneBook();
		AddClassmateCommit form = host.runUntilFront(AddClassmateCommit.class, 5000);
		host.type(form, R.id.addclassmate_commit_username, " ");
		host.click(form, R.id.addclassmate_commit_ok);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		host.type(form, R.id.addclassmate_commit_username, "李明");
		host.click(form, R.id.tv_org);
		OrgListActivity orgs = host.runUntilFront(OrgListActivity.class, 5000);
		host.runUntil(() -> AppHost.texts(orgs).contains("销售一部"), 10000);
		assertTrue(AppHost.texts(orgs).contains("华东示例食品有限公司"));
		host.type(orgs, R.id.rest_orglist_edittext, "一部");
		orgs.findViewById(R.id.rest_orglist_edittext).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		host.runUntil(() -> !AppHost.texts(orgs).contains("华东示例食品有限公司"), 10000);
		assertFalse(AppHost.texts(orgs).contains("华东示例食品有限公司"));
		tap(orgs, R.id.idname_RelativeLayout, "销售一部");
		host.runUntilFront(AddClassmateCommit.class, 5000);
		host.click(form, R.id.addclassmate_commit_ok);
		host.runUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertEquals(3, host.backend.store().list("employees").size());
	}
}
