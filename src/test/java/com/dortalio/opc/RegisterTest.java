package com.dortalio.opc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dortalio.host.AppHost;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final String MOBILE = "13900001111";

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** From the login screen to the register screen, the form filled but for the code. */
	private RegisterActivity openForm() {
		LoginActivity login = host.launch(LoginActivity.class);
		host.click(login, R.id.activity_login_egistration);
		RegisterActivity reg = host.runUntilFront(RegisterActivity.class, 5000);
		host.type(reg, R.id.activity_egistration_orgname, "新星商贸有限公司");
		host.type(reg, R.id.activity_egistration_linkperson, "张三");
		host.type(reg, R.id.activity_egistration_tel, MOBILE);
		host.type(reg, R.id.activity_egistration_password1, "xs2024");
		host.type(reg, R.id.activity_egistration_password2, "xs2024");
		return reg;
	}

	/** Asks for a code; the backend (no SMS gateway) answers with it, shown in the code dialog. */
	private Dialog requestCode(RegisterActivity reg) {
		host.click(reg, R.id.egistration_requestCode);
		host.runUntil(() -> host.dialog() != null && host.dialog().findViewById(R.id.dialog_checkupdate_ok) != null, 10000);
		return host.dialog();
	}

	private JsonObject account() {
		return host.backend.store().first("accounts", a -> MOBILE.equals(a.get("UserName").getAsString()));
	}

	@Test
	public void registeredCompanyLogsInWithItsNewAccount() {
		RegisterActivity reg = openForm();
		Dialog sms = requestCode(reg);
		String code = host.backend.smsCode(MOBILE);
		assertTrue(AppHost.texts(sms.getWindow().getDecorView()).contains(code));
		assertEquals(code, ((TextView) reg.findViewById(R.id.activity_egistration_code)).getText().toString());
		assertTrue(((TextView) reg.findViewById(R.id.egistration_requestCode)).getText().toString().endsWith("秒"));
		host.click(sms, R.id.dialog_checkupdate_ok);

		host.click(reg, R.id.activity_egistration_egistration);
		host.runUntilFront(LoginActivity.class, 10000);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JsonObject account = account();
		assertNotNull(account);
		assertEquals("新星商贸有限公司", host.backend.store().find("corps", account.get("CorpId").getAsString())
				.get("CorpName").getAsString());

		assertTrue(host.loginAs(MOBILE, "xs2024") instanceof InitDataActivity);
	}

	@Test
	public void wrongCodeIsRefusedWithTheBackendsMessage() {
		RegisterActivity reg = openForm();
		Dialog sms = requestCode(reg);
		host.click(sms, R.id.dialog_checkupdate_ok);
		String wrong = host.backend.smsCode(MOBILE).equals("000000") ? "111111" : "000000";
		host.type(reg, R.id.activity_egistration_code, wrong);

		host.click(reg, R.id.activity_egistration_egistration);
		host.runUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertNull(account());
		assertEquals(reg, host.front());
	}
}
