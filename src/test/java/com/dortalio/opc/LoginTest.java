package com.dortalio.opc;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.dortalio.dao.EnumDao;
import com.dortalio.dao.SignInfoDao;
import com.dortalio.dto.SignInfoDto;
import com.dortalio.entity.Menu;
import com.dortalio.host.AppHost;
import com.dortalio.response.MeunsResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.GsonUtils;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.trinea.android.common.util.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private SharedPreferences loginValues() {
		return host.app().getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
	}

	private boolean isLogining() {
		return PreferencesUtils.getBoolean(host.app(), DisplayUtil.getVersion(host.app()) + "IsLogining");
	}

	/** the actions of the alarms set for the app */
	private List<String> alarmActions() {
		AlarmManager alarms = (AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE);
		List<String> actions = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
		return actions;
	}

	@Test
	public void salesmanLogsInForTheFirstTime() {
		Activity next = host.loginAs("13800000002", "123456");

		assertTrue(next instanceof InitDataActivity);
		assertEquals("13800000002", next.getIntent().getStringExtra("PhoneNum"));
		assertTrue(isLogining());
		List<String> codes = new ArrayList<String>();
		String json = new EnumDao(host.app()).getEnumDataByType("Menus");
		for (Menu m : GsonUtils.fromJson(json, MeunsResponse.class).getMenus())
			codes.add(m.getCode());
		assertTrue(codes.contains("Point.Manager"));
		assertFalse(codes.contains("Sign.Track"));
		// the listener service sets the position alarm; the chat client is logged in
		assertTrue(alarmActions().contains("openservice"));
		assertEquals(loginValues().getString("EaseUserID", null), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void loginReplyFillsPreferencesAndSignAlerts() {
		// the admin signed in today: no more sign-in alerts, the sign-out ones are set
		JsonObject sign = new JsonObject();
		sign.addProperty("EmployeeId", "E001");
		sign.addProperty("Type", "0");
		sign.addProperty("DateTime", AllDate.get24DateTime());
		host.backend.store().save("signs", sign);

		host.loginAs("13800000001", "admin123");

		SharedPreferences pre = loginValues();
		assertEquals("13800000001", pre.getString("username", null));
		assertEquals("C001", pre.getString("CorpId", null));
		assertEquals("E001", pre.getString("EmployeeId", null));
		assertEquals("王建国", pre.getString("EmployeeName", null));
		assertEquals("1", pre.getString("IsAdmin", null));
		assertTrue(pre.getString("AccountId", "").length() > 0);
		assertTrue(pre.getBoolean("IsJustLogin", false));
		List<SignInfoDto> rows = new SignInfoDao(host.app()).findAll();
		assertEquals(2, rows.size());
		for (SignInfoDto row : rows) {
			assertEquals("E001", row.getEmployeeId());
			assertEquals("Sign_In".equals(row.getActionCode()) ? 1 : 0, row.getIsSigned());
		}
		List<String> actions = alarmActions();
		assertTrue(actions.toString(), actions.contains("Sign_Out"));
		assertTrue(actions.toString(), actions.contains("Sign_Out_once_1"));
		assertFalse(actions.toString(), actions.contains("Sign_In"));
	}

	@Test
	public void wrongPasswordOrEmptyFieldsKeepTheLoginScreen() {
		host.launch(StartActivity.class);
		LoginActivity login = host.runUntilFront(LoginActivity.class, 15000);

		host.type(login, R.id.activity_login_username, "13800000002");
		host.type(login, R.id.activity_login_password, "654321");
		host.click(login, R.id.activity_login_login);
		assertTrue(host.runUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals(login, host.front());

		// the screen has no check of its own: empty fields go to the server, which refuses them
		host.type(login, R.id.activity_login_username, "");
		host.type(login, R.id.activity_login_password, "");
		host.click(login, R.id.activity_login_login);
		assertTrue(host.runUntil(() -> ShadowToast.shownToastCount() == 2, 15000));
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		assertEquals(login, host.front());
		assertFalse(isLogining());
	}
}
