package com.dortalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortalio.dto.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

	@Test
	public void monthGridStartsOnMondayWithLunarText() {
		List<DateInfo> list = TimeUtils.initCalendar(TimeUtils.getFormatDate(2025, 1), 1);
		assertEquals(42, list.size());
		// 2025-01-01 is a Wednesday, so the grid opens on Monday 2024-12-30.
		DateInfo first = list.get(0);
		assertEquals(2024, first.getYear());
		assertEquals(12, first.getMonth());
		assertEquals(30, first.getDate());
		assertFalse(first.isThisMonth());
		DateInfo newYear = list.get(2);
		assertTrue(newYear.isThisMonth());
		assertEquals("元旦", newYear.getNongliDate());
		assertTrue(newYear.isHoliday());
		assertEquals("春节", list.get(30).getNongliDate());
		assertEquals("初二", list.get(31).getNongliDate());
		assertTrue(list.get(6).isWeekend());
		assertEquals(53, TimeUtils.getWeekIndexOfYear(2024, 12, 30));
		assertEquals(2, TimeUtils.getWeekIndexOfYear(2025, 1, 6));
	}

	@Test
	public void pagingAndDays() {
		assertEquals(2024, TimeUtils.getTimeByPosition(11, 2025, 1, "year"));
		assertEquals(12, TimeUtils.getTimeByPosition(11, 2025, 1, "month"));
		assertEquals(2025, TimeUtils.getTimeByPosition(12, 2025, 1, "year"));
		assertEquals(29, TimeUtils.getDaysOfMonth(2024, 1));
		assertEquals(0, TimeUtils.getWeekDay("2024-03-10"));
		assertEquals(1, TimeUtils.getWeekDay("2024-03-11"));
	}
}
