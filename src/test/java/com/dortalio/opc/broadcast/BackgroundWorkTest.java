package com.dortalio.opc.broadcast;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.dortalio.dao.DataBaseHelper;
import com.dortalio.host.AppHost;
import com.dortalio.opc.LoginActivity;
import com.dortalio.opc.MainActivity;
import com.dortalio.opc.R;
import com.dortalio.opc.service.NetListenerService;
import com.dortalio.opc.service.TimerService;
import com.dortalio.opc.service.UpVisitDataService;
import com.dortalio.util.AllDate;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

	private AppHost host;
	/** the signs stored before the test's own */
	private final List<String> earlier = new ArrayList<String>();

	@Before
	public void setUp() {
		host = AppHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/* ---- the phone around the app ---- */

	private MainActivity loggedIn() {
		host.loginAs("13800000002", "123456");
		MainActivity main = host.runUntilFront(MainActivity.class, 30000);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		for (JsonObject s : host.backend.store().list("signs"))
			earlier.add(s.get("Id").getAsString());
		return main;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm that fires the action, or null. */
	private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
				return a;
		return null;
	}

	/** The system fires the alarm: its broadcast goes to the receiver it names. */
	private void fire(String action) {
		host.app().sendBroadcast(shadowOf(alarm(action).operation).getSavedIntent());
		host.run(300);
	}

	/** The phone restarts: no screen, service or alarm is left. */
	private void reboot() {
		host.closeApp();
		for (ShadowAlarmManager.ScheduledAlarm a : new ArrayList<>(alarms().getScheduledAlarms()))
			((AlarmManager) host.app().getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
	}

	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		if (on)
			host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.run(200);
	}

	/** The backend can't be reached (down), or is back on its store. */
	private void backend(boolean up) throws Exception {
		if (up) {
			host.backend.start(0);
			host.backend.useAsHttpProxy();
		} else {
			host.backend.stop();
		}
	}

	private List<String> rows(String sql) {
		List<String> out = new ArrayList<String>();
		Cursor c = DataBaseHelper.getInstance(host.app()).getReadableDatabase().rawQuery(sql, null);
		while (c.moveToNext())
			out.add(c.getString(0));
		c.close();
		return out;
	}

	/** the positions the app reported */
	private List<JsonObject> positions() {
		return host.backend.store().select("signs", s -> "2".equals(s.get("Type").getAsString())
				&& !earlier.contains(s.get("Id").getAsString()));
	}

	/** The error report the backend stored whose text has the marker, or null. */
	private JsonObject reported(String marker) {
		return host.backend.store().first("errors", e -> e.get("Info").getAsString().contains(marker));
	}

	/** The app crashes on a worker thread; its crash handler takes the exception. */
	private void crash(String marker) throws InterruptedException {
		Thread t = new Thread(() -> {
			throw new IllegalStateException(marker);
		}, "worker");
		t.start();
		t.join();
	}

	/* ---- the jobs ---- */

	@Test
	public void bootAndRestartStartTheListenerWhoseAlarmReportsThePosition() {
		loggedIn();
		reboot();
		assertNull(alarm("openservice"));

		host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.runUntil(() -> alarm("openservice") != null, 5000);
		assertEquals(5 * 60 * 1000L, alarm("openservice").getIntervalMs());
		fire("openservice");
		host.runUntil(() -> !positions().isEmpty(), 10000);
		JsonObject at = positions().get(0);
		assertEquals("31.2304", at.get("LAT").getAsString());
		assertEquals("121.4737", at.get("LON").getAsString());
		assertEquals("E002", at.get("EmployeeId").getAsString());
		assertEquals("上海市黄浦区人民路100号", at.get("Address").getAsString());

		reboot();
		host.app().sendBroadcast(new Intent("com.viosum.opc.restart"));
		host.runUntil(() -> alarm("openservice") != null, 5000);
		assertTrue(host.serviceStarts.get(host.serviceStarts.size() - 1).getComponent().getClassName()
				.equals(NetListenerService.class.getName()));
	}

	@Test
	public void backOnlineSendsTheQueuedPositionsAndErrors() throws Exception {
		loggedIn();
		network(false);
		fire("openservice");
		host.runUntil(() -> !rows("select id from location").isEmpty(), 10000);
		String marker = UUID.randomUUID().toString();
		crash(marker);
		host.runUntil(() -> !rows("select id from error").isEmpty(), 5000);
		assertTrue(positions().isEmpty());
		assertNull(reported(marker));

		network(true);
		host.runUntil(() -> rows("select id from location").isEmpty() && rows("select id from error").isEmpty(), 10000);
		assertEquals(1, positions().size());
		assertEquals("31.2304", positions().get(0).get("LAT").getAsString());
		assertEquals("E002", reported(marker).get("EmployeeId").getAsString());
		assertTrue(host.serviceStarts.stream().anyMatch(i -> i.getComponent().getClassName().equals(UpVisitDataService.class.getName())));
	}

	@Test
	public void exitWhileTheBackendIsDownIsKeptAndSentWhenBackOnline() throws Exception {
		MainActivity main = loggedIn();
		host.click(main, R.id.main_tab_rest);
		network(false);
		backend(false);

		host.clickTag(main, "Exit");
		host.runUntilFront(LoginActivity.class, 10000);
		host.runUntil(() -> !rows("select methodname from offlinedata").isEmpty(), 10000);
		assertEquals("LogAction", rows("select methodname from offlinedata").get(0));
		assertTrue(rows("select json from offlinedata").get(0).contains("退出"));

		backend(true);
		network(true);
		host.runUntil(() -> rows("select uuid from offlinedata").isEmpty(), 10000);
		JsonObject action = host.backend.store().list("actions").get(0);
		assertEquals("退出", action.get("Action").getAsString());
		assertEquals("E002", action.get("EmployeeId").getAsString());
	}

	@Test
	public void oneExitActionPerLogout() {
		MainActivity main = loggedIn();
		host.click(main, R.id.main_tab_rest);

		host.clickTag(main, "Exit");
		host.runUntilFront(LoginActivity.class, 10000);
		assertFalse(host.runUntil(() -> host.backend.store().list("actions").size() > 1, 3000));
		assertEquals(1, host.backend.store().list("actions").size());
	}

	@Test
	public void aCrashIsWrittenToTheLogAndReported() throws Exception {
		loggedIn();
		String marker = UUID.randomUUID().toString();

		crash(marker);
		host.runUntil(() -> reported(marker) != null, 10000);
		JsonObject error = reported(marker);
		assertTrue(error.get("Info").getAsString().contains("程序崩溃(worker)"));
		assertTrue(error.get("MobileModel").getAsString().startsWith("产品版本:"));
		assertEquals("E002", error.get("EmployeeId").getAsString());
		File log = new File("/sdcard/waiqin/log/" + AllDate.getCurrentTime() + ".txt");
		assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(marker));
		assertTrue(rows("select id from error where info like '%" + marker + "%'").isEmpty());
	}

	/* ---- the rules they rest on ---- */

	@Test
	public void timedReportOnlyWithoutMockLocationsAndWhenAllowedAndCountsTheStay() {
		loggedIn();
		Settings.Secure.putString(host.app().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
		fire("openservice");
		host.run(1000);
		assertFalse(host.serviceStarts.stream().anyMatch(i -> i.getComponent().getClassName().equals(TimerService.class.getName())));

		Settings.Secure.putString(host.app().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
		host.app().getSharedPreferences("loginvalue", Context.MODE_PRIVATE).edit().putBoolean("IsAllowUpLocation", false).commit();
		fire("openservice");
		host.run(1000);
		assertTrue(positions().isEmpty());

		host.app().getSharedPreferences("loginvalue", Context.MODE_PRIVATE).edit().putBoolean("IsAllowUpLocation", true).commit();
		fire("openservice");
		host.runUntil(() -> positions().size() == 1, 10000);
		fire("openservice");
		host.runUntil(() -> positions().size() == 2, 10000);
		assertEquals("0", positions().get(0).get("Status").getAsString());
		assertEquals("1", positions().get(1).get("Status").getAsString());
	}

	@Test
	public void whatTheBackendCannotTakeIsKeptForTheNextTime() throws Exception {
		String marker = UUID.randomUUID().toString();
		loggedIn();
		network(false);
		fire("openservice");
		host.runUntil(() -> rows("select id from location").size() == 1, 10000);
		crash("first-" + marker);
		host.runUntil(() -> rows("select id from error").size() == 1, 5000);

		// back online but the backend is down: the resend fails, and a new report is kept too
		backend(false);
		network(true);
		crash("second-" + marker);
		String kept = "select id from error where info like '%" + marker + "%'";
		host.runUntil(() -> rows(kept).size() == 2, 5000);
		host.run(1500);
		assertEquals(1, rows("select id from location").size());
		assertEquals(2, rows(kept).size());

		backend(true);
		network(true);
		host.runUntil(() -> rows("select id from location").isEmpty() && rows("select id from error").isEmpty(), 10000);
		assertEquals(1, positions().size());
		assertEquals("E002", reported("first-" + marker).get("EmployeeId").getAsString());
		assertEquals("E002", reported("second-" + marker).get("EmployeeId").getAsString());
	}
}
