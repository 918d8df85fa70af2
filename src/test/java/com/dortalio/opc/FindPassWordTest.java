package com.dortalio.opc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.dortalio.opc.common.OPCApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPassWordTest {

	/** the seeded salesman, password 123456 */
	private static final String MOBILE = "13800000002";

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private FindPassWordActivity open() {
		LoginActivity login = host.launch(LoginActivity.class);
		host.click(login, R.id.activity_login_textView);
		FindPassWordActivity find = host.runUntilFront(FindPassWordActivity.class, 5000);
		host.type(find, R.id.activity_find_tel, MOBILE);
		return find;
	}

	/** Taps "get code" and waits for the dialog that shows the code. */
	private Dialog requestCode(FindPassWordActivity find) {
		host.click(find, R.id.find_requestCode);
		host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.dialog_checkupdate_ok) != null, 10000);
		return host.dialog();
	}

	private static String text(FindPassWordActivity find, int id) {
		return ((TextView) find.findViewById(id)).getText().toString();
	}

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() {
		FindPassWordActivity find = open();
		Dialog sms = requestCode(find);
		host.click(sms, R.id.dialog_checkupdate_ok);
		assertEquals(host.backend.smsCode(MOBILE), text(find, R.id.activity_find_code));
		host.type(find, R.id.find_password1, "lm2025");
		host.type(find, R.id.find_password2, "lm2025");
		host.click(find, R.id.activity_find_findpassword);

		host.runUntilFront(LoginActivity.class, 10000);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		LoginActivity login = (LoginActivity) host.front();
		host.type(login, R.id.activity_login_username, MOBILE);
		host.type(login, R.id.activity_login_password, "123456");
		host.click(login, R.id.activity_login_login);
		host.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(host.loginAs(MOBILE, "lm2025") instanceof InitDataActivity);
	}

	@Test
	public void getCodeWorksAgainWhenTheCountdownEnds() {
		FindPassWordActivity find = open();
		host.click(requestCode(find), R.id.dialog_checkupdate_ok);
		assertTrue(text(find, R.id.find_requestCode).endsWith("秒"));
		// the countdown's last seconds
		((OPCApplication) host.app()).timeLength = 2;
		host.runUntil(() -> "获取验证码".equals(text(find, R.id.find_requestCode)), 10000);
		assertEquals("获取验证码", text(find, R.id.find_requestCode));

		host.click(find, R.id.find_requestCode);
		host.runUntil(() -> host.backend.calls("smsserver", "SendMobileCheck2") == 2, 10000);
		assertEquals(2, host.backend.calls("smsserver", "SendMobileCheck2"));
	}

	@Test
	public void aCodeSentBySmsSaysSoAndAFailedSendSaysSo() {
		host.backend.setSmsMode("sms");
		FindPassWordActivity find = open();
		host.click(find, R.id.find_requestCode);
		host.runUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(text(find, R.id.find_requestCode).endsWith("秒"));

		((OPCApplication) host.app()).timeLength = 1;
		host.runUntil(() -> "获取验证码".equals(text(find, R.id.find_requestCode)), 10000);
		host.backend.failNext("smsserver", "SendMobileCheck2", 1);
		host.click(find, R.id.find_requestCode);
		host.runUntil(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("验证码发送失败", ShadowToast.getTextOfLatestToast());
	}
}
