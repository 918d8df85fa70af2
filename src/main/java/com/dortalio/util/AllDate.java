package com.dortalio.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式化、换算和比较。日期一律为 yyyy-MM-dd，时间为 yyyy-MM-dd HH:mm:ss。
 */
public class AllDate {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd"};
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
            "星期六"};

    /** 今日正在拜访（与 R.string.visit_status_today_doing 一致） */
    public static final String VISIT_TODAY_DOING = "今日拜访中";
    /** 今日已拜访（与 R.string.visit_status_today_done 一致） */
    public static final String VISIT_TODAY_DONE = "今日已拜访";

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 按常见格式解析，月、日、时可不补零；解析不了时返回 null
     */
    static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        for (String p : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d;
            }
        }
        return null;
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String get24DateTime() {
        return format(new Date(), DATE_TIME);
    }

    /** 当前日期 yyyy-MM-dd */
    public static String getCurrentTime() {
        return format(new Date(), DATE);
    }

    /** 当前时分 HH:mm */
    public static String getCurrentHH_MM() {
        return format(new Date(), "HH:mm");
    }

    /** 当前年份 yyyy */
    public static String getYear() {
        return format(new Date(), "yyyy");
    }

    /** 当前月份 MM */
    public static String getMonthInYear2() {
        return format(new Date(), "MM");
    }

    /** 本月第一天 */
    public static String getCurrentMonthfirstDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format(c.getTime(), DATE);
    }

    /** 本月最后一天 */
    public static String getCurrentMonthLastDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(c.getTime(), DATE);
    }

    /** 所在周（周一至周日）的周一 */
    public static String getMonDateByStr(String date) {
        Date d = parse(date);
        if (d == null) {
            return "";
        }
        Calendar c = calendar(d);
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return format(c.getTime(), DATE);
    }

    /** 所在周（周一至周日）的周日 */
    public static String getSunDateByStr(String date) {
        String monday = getMonDateByStr(date);
        return monday.equals("") ? "" : getDateByXDateXDay(monday, 6);
    }

    /** date 加 day 天（可为负） */
    public static String getDateByXDateXDay(String date, int day) {
        Date d = parse(date);
        if (d == null) {
            return "";
        }
        Calendar c = calendar(d);
        c.add(Calendar.DAY_OF_MONTH, day);
        return format(c.getTime(), DATE);
    }

    /** days 天前的日期；days 为空或不是数字时返回"" */
    public static String getDateBeforeNow(String days) {
        if (days == null || days.trim().equals("")) {
            return "";
        }
        try {
            int n = Integer.parseInt(days.trim());
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -n);
            return format(c.getTime(), DATE);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** 两个时间中较晚的一个；只有一个能解析时返回它 */
    public static String compare_date(String date1, String date2) {
        Date d1 = parse(date1);
        Date d2 = parse(date2);
        if (d1 == null) {
            return d2 == null ? date1 : date2;
        }
        if (d2 == null) {
            return date1;
        }
        return d2.after(d1) ? date2 : date1;
    }

    /**
     * 比较 "y-M-d H:mm" 形式的两个时间："0" 前者晚于后者，"1" 前者早于后者，"2" 相同，
     * "-1" 无法解析
     */
    public static String compare_date_ymd(String date1, String date2) {
        return compare(parse(date1), parse(date2));
    }

    /** 比较 "y-M-d" 形式的两个日期，返回值同 compare_date_ymd */
    public static String compare_date_ymd2(String date1, String date2) {
        return compare(parse(date1), parse(date2));
    }

    private static String compare(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return "-1";
        }
        if (d1.after(d2)) {
            return "0";
        }
        return d1.before(d2) ? "1" : "2";
    }

    /**
     * 网点的拜访状态：seg3 为今天表示今日拜访中，最后拜访在今天表示今日已拜访，
     * 否则为距最后拜访的天数；没有拜访记录（空或1990年）时为"未拜访"
     */
    public static String getDisanceDayByDate(String lastVisit, String seg3) {
        String today = getCurrentTime();
        Date todayDate = parse(today);
        Date visitDay = parse(seg3);
        if (visitDay != null && format(visitDay, DATE).equals(today)) {
            return VISIT_TODAY_DOING;
        }
        Date last = parse(lastVisit);
        if (last == null || calendar(last).get(Calendar.YEAR) <= 1990) {
            return "未拜访";
        }
        Date lastDay = parse(format(last, DATE));
        long days = Math.round((todayDate.getTime() - lastDay.getTime()) / 86400000.0);
        if (days <= 0) {
            return VISIT_TODAY_DONE;
        }
        return days + "天未拜访";
    }

    /**
     * 列表显示用的时间：今天为"今天 HH:mm"，昨天为"昨天 HH:mm"，今年为"MM-dd HH:mm"，
     * 更早为"yyyy-MM-dd HH:mm"；解析不了时原样返回
     */
    public static String formatDataByTimeStr(String dateTime) {
        Date d = parse(dateTime);
        if (d == null) {
            return dateTime;
        }
        String day = format(d, DATE);
        String time = format(d, "HH:mm");
        if (day.equals(getCurrentTime())) {
            return "今天 " + time;
        }
        if (day.equals(getDateBeforeNow("1"))) {
            return "昨天 " + time;
        }
        if (day.startsWith(getYear())) {
            return format(d, "MM-dd HH:mm");
        }
        return format(d, "yyyy-MM-dd HH:mm");
    }

    /** 不补零的日期（如 2015-3-5）补成 yyyy-MM-dd；解析不了时原样返回 */
    public static String fomatDate(String date) {
        Date d = parse(date);
        return d == null ? date : format(d, DATE);
    }

    /** 月报标题：yyyy年MM月（非中文为 yyyy-MM）；解析不了时原样返回 */
    public static String dateFormatToMonth(String date) {
        Date d = parse(date);
        if (d == null) {
            return date;
        }
        if (Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
            return format(d, "yyyy年MM月");
        }
        return format(d, "yyyy-MM");
    }

    /** 今天是星期几，如"星期三" */
    public static String getDayInWeek() {
        return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 从 start 到 end 经过的整分钟数；start 为空时视为已过很久 */
    public static long getIntervalMinutes(Date start, Date end) {
        if (start == null || end == null) {
            return Long.MAX_VALUE;
        }
        return (end.getTime() - start.getTime()) / 60000;
    }

    /**
     * 今天 HH:mm 的时刻（毫秒）；已经过去时取明天的同一时刻
     */
    public static long getTriggerTime(String time) {
        return calTimePlusLong(time, 0);
    }

    /**
     * HH:mm 加 minutes 分钟后的下一个时刻（毫秒）；时间格式不对时为当前时刻
     */
    public static long calTimePlusLong(String time, int minutes) {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        int[] hm = parseHourMinute(time);
        if (hm == null) {
            return now;
        }
        c.set(Calendar.HOUR_OF_DAY, hm[0]);
        c.set(Calendar.MINUTE, hm[1]);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, minutes);
        if (c.getTimeInMillis() < now) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    /** "H:mm"、"HH:mm:ss" 或 "HHmm" 中的时和分 */
    private static int[] parseHourMinute(String time) {
        if (time == null) {
            return null;
        }
        String t = time.trim();
        if (t.contains(" ")) {
            t = t.substring(t.lastIndexOf(' ') + 1);
        }
        try {
            int h;
            int m;
            if (t.contains(":")) {
                String[] parts = t.split(":");
                h = Integer.parseInt(parts[0]);
                m = Integer.parseInt(parts[1]);
            } else if (t.length() == 4) {
                h = Integer.parseInt(t.substring(0, 2));
                m = Integer.parseInt(t.substring(2));
            } else {
                return null;
            }
            if (h < 0 || h > 23 || m < 0 || m > 59) {
                return null;
            }
            return new int[]{h, m};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
