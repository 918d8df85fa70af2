package com.dortalio.opc.lbs;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.dortalio.dao.SignInfoDao;
import com.dortalio.dao.SignSetDao;
import com.dortalio.dto.SignSet;
import com.dortalio.host.AppHost;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.service.SignAlertService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SignAlertTest {

	private AppHost host;

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Monday 1 .. Sunday 7, as the reminder's days count. */
	private static int today() {
		return (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The alarm of the action goes off; the reminder service runs to its end. */
	private void ring(String action) throws PendingIntent.CanceledException {
		Lbs.alarms(host).get(action).operation.send();
		host.runUntil(() -> host.service(SignAlertService.class) != null, 5000);
		host.runUntil(() -> host.service(SignAlertService.class) == null, 10000);
	}

	@Test
	public void reminderSettingsAreSavedAndTheAlarmShowsTheReminder() throws Exception {
		MainActivity main = Lbs.loggedIn(host, "13800000001", "admin123");
		Lbs.open(host, main, "Sign.SignIn");
		SignActivity sign = host.runUntilFront(SignActivity.class, 10000);
		host.click(sign, R.id.iv_more);
		PopupWindow more = shadowOf(host.app()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.layout_set).performClick();
		SignAlertActivity alert = host.runUntilFront(SignAlertActivity.class, 10000);
		host.runUntil(() -> alert.set != null, 5000);

		int[] days = { 0, R.id.sign_alert_1, R.id.sign_alert_2, R.id.sign_alert_3, R.id.sign_alert_4, R.id.sign_alert_5,
				R.id.sign_alert_6, R.id.sign_alert_7 };
		if (!((CheckBox) alert.findViewById(days[today()])).isChecked())
			host.click(alert, days[today()]);
		host.click(alert, R.id.sign_alert_time_2);
		host.click(alert, R.id.sign_alert_silence);
		host.click(alert, R.id.top_one_button_ok);
		host.runUntil(() -> !Lbs.alarms(host).containsKey("Sign_In_once_2"), 5000);

		Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = Lbs.alarms(host);
		assertFalse(alarms.containsKey("Sign_In_once_2"));
		assertTrue(alarms.containsKey("Sign_In") && alarms.containsKey("Sign_In_once_1"));
		host.runUntil(() -> new SignSetDao(host.app()).getSignSet("E001").getAhead2() == 0, 5000);
		SignSet set = new SignSetDao(host.app()).getSignSet("E001");
		assertEquals(0, set.getAhead2());
		assertEquals(2, set.getSound());

		// 09:00, not signed in yet: the reminder; it opens the sign-in
		ring("Sign_In");
		assertEquals(1, notifications().size());
		Notification n = notifications().getAllNotifications().get(0);
		n.contentIntent.send();
		SignActivity opened = host.runUntilFront(SignActivity.class, 10000);
		assertEquals("0", opened.signTypeStr);
	}

	/** The windows set the times; the service reminds on the chosen weekdays of a sign not yet done. */
	@Test
	public void remindersFollowTheWindowsTheWeekdaysAndTheSigns() throws Exception {
		Lbs.loggedIn(host, "13800000001", "admin123");
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		String[][] times = { { "Sign_In", "09:00" }, { "Sign_In_once_1", "08:50" }, { "Sign_In_once_3", "08:30" },
				{ "Sign_In_once_0", "09:10" }, { "Sign_Out", "18:00" }, { "Sign_Out_once_3", "18:30" } };
		Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = Lbs.alarms(host);
		for (String[] t : times) {
			ShadowAlarmManager.ScheduledAlarm a = alarms.get(t[0]);
			assertEquals(t[0], t[1], hm.format(new Date(a.getTriggerAtMs())));
			assertTrue(t[0], a.getTriggerAtMs() > System.currentTimeMillis() - 60000);
			assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
		}
		assertFalse(alarms.containsKey("Sign_Out_once_0"));

		// today off: no reminder
		SignSetDao sets = new SignSetDao(host.app());
		SignSet set = sets.getSignSet("E001");
		int[] week = { 1, 1, 1, 1, 1, 1, 1 };
		week[today() - 1] = 0;
		set.setDay1(week[0]); set.setDay2(week[1]); set.setDay3(week[2]); set.setDay4(week[3]);
		set.setDay5(week[4]); set.setDay6(week[5]); set.setDay7(week[6]);
		sets.saveOrUpdateSignSet(set);
		ring("Sign_Out_once_1");
		assertEquals(0, notifications().size());

		// today on: the sign-out reminder, from an extra alarm of the sign-out window
		set.setDay1(1); set.setDay2(1); set.setDay3(1); set.setDay4(1); set.setDay5(1); set.setDay6(1); set.setDay7(1);
		sets.saveOrUpdateSignSet(set);
		// a sign-in reminder before it does not make the sign-out one open the sign-in
		ring("Sign_In");
		assertEquals(1, notifications().size());
		((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		ring("Sign_Out_once_1");
		assertEquals(1, notifications().size());
		assertEquals("1", shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent()
				.getStringExtra("SignType"));

		// signed out: no more reminders
		((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		new SignInfoDao(host.app()).updateSignInfoByTimeAndType("E001", "18:30", "Out");
		ring("Sign_Out");
		assertEquals(0, notifications().size());
	}
}
