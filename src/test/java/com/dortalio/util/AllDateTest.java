package com.dortalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class AllDateTest {

	@Test
	public void weekBoundsAndDayArithmetic() {
		// 2024-03-06 is a Wednesday; the week runs Monday to Sunday.
		assertEquals("2024-03-04", AllDate.getMonDateByStr("2024-3-6"));
		assertEquals("2024-03-10", AllDate.getSunDateByStr("2024-3-6"));
		assertEquals("2024-03-04", AllDate.getMonDateByStr("2024-03-10"));
		assertEquals("2024-03-01", AllDate.getDateByXDateXDay("2024-2-28", 2));
		assertEquals("2024-02-28", AllDate.getDateByXDateXDay("2024-03-06", -7));
		assertEquals("2015-03-05", AllDate.fomatDate("2015-3-5"));
		assertEquals("", AllDate.getDateBeforeNow(""));
		assertEquals(AllDate.getDateByXDateXDay(AllDate.getCurrentTime(), -7), AllDate.getDateBeforeNow("7"));
	}

	@Test
	public void comparisons() {
		assertEquals("2024-05-01 10:00:00", AllDate.compare_date("1990-01-01 00:00:00", "2024-05-01 10:00:00"));
		assertEquals("2024-05-01 10:00:00", AllDate.compare_date("2024-05-01 10:00:00", null));
		assertEquals("0", AllDate.compare_date_ymd("2024-5-1 9:30", "2024-5-1 9:00"));
		assertEquals("1", AllDate.compare_date_ymd("2024-5-1 00:00", "2024-5-2 00:00"));
		assertEquals("2", AllDate.compare_date_ymd2("2024-5-1", "2024-05-01"));
		assertEquals("0", AllDate.compare_date_ymd2("2024-5-2", "2024-05-01"));
	}

	@Test
	public void visitStatusLabels() {
		String today = AllDate.getCurrentTime();
		assertEquals("未拜访", AllDate.getDisanceDayByDate("1990-01-01 00:00:00", ""));
		assertEquals(AllDate.VISIT_TODAY_DOING, AllDate.getDisanceDayByDate(today, today));
		assertEquals(AllDate.VISIT_TODAY_DONE, AllDate.getDisanceDayByDate(AllDate.get24DateTime(), ""));
		assertEquals("3天未拜访", AllDate.getDisanceDayByDate(AllDate.getDateBeforeNow("3") + " 10:00:00", null));
		assertTrue(AllDate.VISIT_TODAY_DOING.contains("拜访中"));
		assertTrue(AllDate.VISIT_TODAY_DONE.contains("已"));
	}

	@Test
	public void alarmTimesAreTheNextOccurrence() {
		long now = System.currentTimeMillis();
		long t = AllDate.getTriggerTime("08:30");
		assertTrue(t >= now - 1000 && t < now + 24L * 3600 * 1000);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(AllDate.calTimePlusLong("08:30", -30));
		assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, c.get(Calendar.MINUTE));
		assertEquals(6, AllDate.getIntervalMinutes(new Date(now - 6 * 60000), new Date(now)));
		assertTrue(AllDate.getDayInWeek().startsWith("星期"));
	}

	@Test
	public void displayForms() {
		assertTrue(AllDate.formatDataByTimeStr(AllDate.get24DateTime()).startsWith("今天 "));
		assertEquals("2020-01-02 03:04", AllDate.formatDataByTimeStr("2020-01-02 03:04:05"));
		assertEquals("今天 10:00", AllDate.formatDataByTimeStr("今天 10:00"));
	}
}
