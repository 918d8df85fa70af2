package com.dortalio.opc.rest;

import android.content.Context;

import com.dortalio.host.AppHost;
import com.dortalio.opc.LoginActivity;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.util.DisplayUtil;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.trinea.android.common.util.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void exitLogsOutAndShowsTheLoginScreen() {
		host.loginAs("13800000002", "123456");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		host.click(main, R.id.main_tab_rest);

		host.clickTag(main, "Exit");

		LoginActivity login = host.runUntilFront(LoginActivity.class, 10000);
		assertTrue(main.isDestroyed());
		assertFalse(PreferencesUtils.getBoolean(host.app(), DisplayUtil.getVersion(host.app()) + "IsLogining"));
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertNull(login.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).getString("EasePassword", null));
		host.runUntil(() -> !host.backend.store().list("actions").isEmpty(), 10000);
		JsonObject action = host.backend.store().list("actions").get(0);
		assertEquals("退出", action.get("Action").getAsString());
		assertEquals("E002", action.get("EmployeeId").getAsString());

		// logging in again skips the first download
		host.type(login, R.id.activity_login_password, "123456");
		host.click(login, R.id.activity_login_login);
		host.runUntilFront(MainActivity.class, 15000);
	}
}
