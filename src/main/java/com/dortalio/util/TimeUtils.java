package com.dortalio.util;

import android.icu.util.ChineseCalendar;

import com.dortalio.dto.DateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历页的计算：月份翻页、42格月历（周一开头）、周序号和农历。月份从1开始，另有说明的除外。
 */
public class TimeUtils {

    /** 月历翻页中当前月所在的页 */
    private static final int CURRENT_PAGE = 12;

    private static final String[] LUNAR_DAY = {"初一", "初二", "初三", "初四", "初五", "初六",
            "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七",
            "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八",
            "廿九", "三十"};
    private static final String[] LUNAR_MONTH = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[][] SOLAR_HOLIDAY = {{"0101", "元旦"}, {"0214", "情人节"},
            {"0308", "妇女节"}, {"0312", "植树节"}, {"0501", "劳动节"}, {"0504", "青年节"},
            {"0601", "儿童节"}, {"0701", "建党节"}, {"0801", "建军节"}, {"0910", "教师节"},
            {"1001", "国庆节"}, {"1225", "圣诞节"}};
    private static final String[][] LUNAR_HOLIDAY = {{"0101", "春节"}, {"0115", "元宵节"},
            {"0505", "端午节"}, {"0707", "七夕"}, {"0815", "中秋节"}, {"0909", "重阳节"},
            {"1208", "腊八节"}, {"1223", "小年"}};

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** 年月 yyyy-MM，供 initCalendar 使用 */
    public static String getFormatDate(int year, int month) {
        return year + "-" + (month < 10 ? "0" + month : String.valueOf(month));
    }

    /**
     * 月历翻页：第12页是当前年月 year-month，第 position 页对应的年或月（type 为 "year" 或 "month"）
     */
    public static int getTimeByPosition(int position, int year, int month, String type) {
        int index = year * 12 + (month - 1) + (position - CURRENT_PAGE);
        if ("year".equals(type)) {
            return Math.floorDiv(index, 12);
        }
        return Math.floorMod(index, 12) + 1;
    }

    /**
     * formatDate（yyyy-MM）所在月的月历：6行×7列，从1日所在周的周一开始，
     * 非本月的日期 isThisMonth 为 false
     */
    public static List<DateInfo> initCalendar(String formatDate, int month) {
        String[] parts = formatDate.split("-");
        int year = Integer.parseInt(parts[0].trim());
        int m = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : month;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, m - 1, 1);
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        List<DateInfo> list = new ArrayList<DateInfo>();
        for (int i = 0; i < 42; i++) {
            DateInfo info = new DateInfo();
            info.setYear(c.get(Calendar.YEAR));
            info.setMonth(c.get(Calendar.MONTH) + 1);
            info.setDate(c.get(Calendar.DAY_OF_MONTH));
            info.setThisMonth(c.get(Calendar.MONTH) + 1 == month);
            int dow = c.get(Calendar.DAY_OF_WEEK);
            info.setWeekend(dow == Calendar.SATURDAY || dow == Calendar.SUNDAY);
            setLunar(info, c);
            list.add(info);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /** 农历日（初一显示月份），逢节日显示节日名并标为节日 */
    private static void setLunar(DateInfo info, Calendar day) {
        String mmdd = String.format("%02d%02d", day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
        String holiday = find(SOLAR_HOLIDAY, mmdd);
        String text = "";
        try {
            ChineseCalendar lunar = new ChineseCalendar(day.getTime());
            int lm = lunar.get(ChineseCalendar.MONTH) + 1;
            int ld = lunar.get(ChineseCalendar.DAY_OF_MONTH);
            boolean leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
            if (!leap) {
                String lunarHoliday = find(LUNAR_HOLIDAY, String.format("%02d%02d", lm, ld));
                if (lunarHoliday == null && lm == 12
                        && ld == lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)) {
                    lunarHoliday = "除夕";
                }
                if (lunarHoliday != null) {
                    holiday = lunarHoliday;
                }
            }
            text = ld == 1 ? (leap ? "闰" : "") + LUNAR_MONTH[lm - 1] : LUNAR_DAY[ld - 1];
        } catch (Exception e) {
        }
        info.setHoliday(holiday != null);
        info.setNongliDate(holiday != null ? holiday : text);
    }

    private static String find(String[][] table, String key) {
        for (String[] row : table) {
            if (row[0].equals(key)) {
                return row[1];
            }
        }
        return null;
    }

    /**
     * 某天是当年的第几周：周一开头，1月1日所在的周为第1周
     */
    public static int getWeekIndexOfYear(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.set(year, month - 1, day);
        return (c.get(Calendar.DAY_OF_YEAR) - 1 + offset) / 7 + 1;
    }

    /** date 前 day 天的日期，按 sdf 格式化 */
    public static String getDateBefore(SimpleDateFormat sdf, Date date, int day) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, -day);
        return sdf.format(c.getTime());
    }

    /** 某月的天数；month 与 Calendar.MONTH 一样从0开始（DatePicker 的 monthOfYear） */
    public static int getDaysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** yyyy-MM-dd 是星期几：0 星期日，1 星期一 … 6 星期六；解析不了时为 -1 */
    public static int getWeekDay(String date) {
        Date d = AllDate.parse(date);
        if (d == null) {
            return -1;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
