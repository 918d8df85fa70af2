package com.dortalio.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	/**
	 * The DAO tests' setup: the helper is a process-wide singleton that would keep the first
	 * test's file, so each test opens a new dortalio.db in its own data dir; the logged-in
	 * employee comes from the Header singleton.
	 */
	static OPCApplication freshApp(String employeeId) throws Exception {
		Field field = DataBaseHelper.class.getDeclaredField("dataBaseHelper");
		field.setAccessible(true);
		DataBaseHelper old = (DataBaseHelper) field.get(null);
		if (old != null) {
			old.close();
		}
		field.set(null, null);
		OPCApplication app = (OPCApplication) RuntimeEnvironment.getApplication();
		Header.clear();
		Header header = Header.getInstance(app);
		header.setAccountId("A-" + employeeId);
		header.setCorpId("C1");
		header.setEmployeeId(employeeId);
		return app;
	}

	static int count(OPCApplication app, String sql, String... args) {
		Cursor c = DataBaseHelper.getInstance(app).getReadableDatabase().rawQuery(sql, args);
		c.moveToNext();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void onCreateBuildsEveryTableTheDaosUseWithThePositionalColumnCounts() throws Exception {
		SQLiteDatabase db = DataBaseHelper.getInstance(freshApp("E1")).getReadableDatabase();
		// -1: the table must exist; the others take positional inserts of exactly that many values.
		Map<String, Integer> tables = new LinkedHashMap<String, Integer>();
		tables.put("point", 57);
		tables.put("visitstep", 17);
		tables.put("visitdaily", 22);
		tables.put("visititem", 18);
		tables.put("visititemimage", 11);
		tables.put("oa", 13);
		tables.put("dynamic", 11);
		for (String t : new String[]{"location", "notice", "emumdata", "emumdata2", "offlinedata", "line", "product",
				"channelprice", "error", "contacts", "signset", "signinfo", "line_schedule", "line_point"}) {
			tables.put(t, -1);
		}
		for (Map.Entry<String, Integer> t : tables.entrySet()) {
			Cursor c = db.rawQuery("pragma table_info(" + t.getKey() + ")", null);
			int columns = c.getCount();
			c.close();
			if (t.getValue() < 0) {
				assertTrue(t.getKey() + " exists", columns > 0);
			} else {
				assertEquals(t.getKey(), t.getValue().intValue(), columns);
			}
		}
	}
}
