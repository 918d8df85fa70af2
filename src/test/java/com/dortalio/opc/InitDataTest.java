package com.dortalio.opc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.dortalio.dao.DataBaseHelper;
import com.dortalio.dao.EnumDao;
import com.dortalio.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitDataTest {

	/** the seeded salesman: customers P001-P004, two of them on line L001 */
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

	private long rows(String table, String where, String... args) {
		SQLiteDatabase db = DataBaseHelper.getInstance(host.app()).getReadableDatabase();
		return DatabaseUtils.queryNumEntries(db, table, where, args);
	}

	private static String text(InitDataActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstLoginDownloadsTheBaseDataThenOpensTheMainScreen() {
		assertTrue(host.loginAs(MOBILE, "123456") instanceof InitDataActivity);
		host.runUntilFront(MainActivity.class, 20000);

		EnumDao enums = new EnumDao(host.app());
		assertTrue(enums.getEnumDataByType("InitStep").contains("CH01"));
		assertTrue(enums.getEnumDataByType("ProductLine,OrderCategory").contains("OrderCategory"));
		assertEquals(4, enums.getEnumByTypeCode("Channel").size());
		assertEquals(4, rows("point", "employeeid=?", "E002"));
		assertEquals(2, rows("line", "lineid=?", "L001"));
		assertEquals(1, rows("dynamic", "id=?", "D001"));
		assertTrue(PreferencesUtils.getBoolean(host.app(), "IsFirst" + MOBILE));
	}

	@Test
	public void reloadRepeatsOnlyTheFailedStep() {
		host.backend.failNext("pointserver", "FindAll", 1);
		InitDataActivity init = (InitDataActivity) host.loginAs(MOBILE, "123456");
		View reload = init.findViewById(R.id.initdata_reload);
		host.runUntil(() -> reload.getVisibility() == View.VISIBLE && "下载完成".equals(text(init, R.id.initdynamic_textview)), 20000);
		assertEquals("下载完成", text(init, R.id.initbasedata_textview));
		assertEquals("下载失败", text(init, R.id.initpoint_textview));
		assertEquals(0, rows("point", null));

		host.click(init, R.id.initdata_reload);
		host.runUntilFront(MainActivity.class, 20000);
		assertEquals(1, host.backend.calls("visitserver", "InitStep"));
		assertEquals(2, host.backend.calls("enumserver", "FindAll2"));
		assertEquals(2, host.backend.calls("pointserver", "FindAll"));
		assertEquals(1, host.backend.calls("taskserver", "FindAll"));
		assertEquals(4, rows("point", null));
	}
}
