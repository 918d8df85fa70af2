package com.dortalio.opc.rest;

import static com.dortalio.opc.rest.MePage.text;
import static com.dortalio.opc.rest.MePage.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.lbs.SignAlertActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private AppHost host;
	private MainActivity main;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Taps the 我的 page's entry (logging in as the salesman first). */
	private Activity open(String code) {
		if (main == null)
			main = MePage.login(host, "13800000002", "123456");
		host.clickTag(main, code);
		return host.front();
	}

	/** Leaves a screen as its back button does. */
	private void leave(Activity a) {
		a.finish();
		host.runUntilFront(MainActivity.class, 5000);
	}

	@Test
	public void feedbackIsStoredAndANewVersionIsDownloaded() {
		TellUsActivity tell = (TellUsActivity) open("Idea");
		host.type(tell, R.id.tellus_edit, "希望增加批量导入客户");
		host.click(tell, R.id.top_one_button_ok);
		waitToast(host, "成功");
		assertTrue(tell.isFinishing());
		JsonObject idea = host.backend.store().list("ideas").get(0);
		assertEquals("希望增加批量导入客户", idea.get("Message").getAsString());
		assertEquals("E002", idea.get("EmployeeId").getAsString());

		host.runUntilFront(MainActivity.class, 5000);
		host.backend.publishUpdate("9.0.0", "新增订单统计", false);
		CheckNewActivity check = (CheckNewActivity) open("NewVer");
		assertTrue(host.runUntil(() -> host.dialog() != null, 10000));
		assertTrue(AppHost.texts(host.dialog().getWindow().getDecorView()).contains("发现新版本：9.0.0"));
		host.click(host.dialog(), R.id.dialog_checkupdate_ok);
		host.runUntil(() -> "当前进度 ： 100%".equals(text(check, R.id.download_precent)), 10000);
		assertEquals("当前进度 ： 100%", text(check, R.id.download_precent));
		Intent install = host.outside.get(host.outside.size() - 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aboutProtocolSecurityAndSignReminderOpenFromTheMePage() {
		AboutActivity about = (AboutActivity) open("About");
		assertEquals("赢销邦 5.1.1", text(about, R.id.about_version));
		leave(about);

		ProtocolActivity protocol = (ProtocolActivity) open("Protocol");
		assertEquals("http://ms.example/protocol.html",
				shadowOf((WebView) protocol.findViewById(R.id.web_webview)).getLastLoadedUrl());
		leave(protocol);

		SafePrivacyActivity safe = (SafePrivacyActivity) open("Security");
		CheckBox upload = (CheckBox) safe.findViewById(R.id.safeprivacy_safeCheckBox);
		assertTrue(upload.isChecked());
		host.click(safe, R.id.safeprivacy_safeCheckBox);
		host.runUntil(() -> "0".equals(host.backend.store().find("accounts", "A002").get("IsMark").getAsString()), 10000);
		host.run(200);
		assertFalse(upload.isChecked());
		assertFalse(safe.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).getBoolean("IsAllowUpLocation", true));
		host.click(safe, R.id.safeprivacy_menu_gestureLinearLayout);
		host.runUntilFront(CreateGesturePasswordActivity.class, 5000).finish();
		host.runUntilFront(SafePrivacyActivity.class, 5000);
		leave(safe);

		assertTrue(open("AlertOption") instanceof SignAlertActivity);
	}

	@Test
	public void emptyFeedbackNoNewVersionAndARefusedOptionLeaveThingsAsTheyWere() {
		TellUsActivity tell = (TellUsActivity) open("Idea");
		host.click(tell, R.id.top_one_button_ok);
		host.runUntil(() -> host.backend.calls("userserver", "LogIdea") == 1, 10000);
		host.run(200);
		assertFalse(tell.isFinishing());
		assertTrue(host.backend.store().list("ideas").isEmpty());
		leave(tell);

		CheckNewActivity check = (CheckNewActivity) open("NewVer");
		waitToast(host, "当前已是最新版本");
		assertNull(host.dialog());
		leave(check);

		host.backend.failNext("userserver", "SaveOption", 1);
		SafePrivacyActivity safe = (SafePrivacyActivity) open("Security");
		host.click(safe, R.id.safeprivacy_safeCheckBox);
		host.runUntil(() -> host.backend.calls("userserver", "SaveOption") == 1, 10000);
		host.run(200);
		assertTrue(((CheckBox) safe.findViewById(R.id.safeprivacy_safeCheckBox)).isChecked());
		assertEquals("1", host.backend.store().find("accounts", "A002").get("IsMark").getAsString());
		assertTrue(safe.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).getBoolean("IsAllowUpLocation", false));
	}
}
