// Part of the stand-in backend (stubs/server): dates as the app writes them, "yyyy-MM-dd" and
// "yyyy-MM-dd HH:mm:ss" (also read with one-digit parts or "/" or "T").
package standin.backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Dates {

	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern PARTS = Pattern
			.compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?.*");

	private Dates() {
	}

	static String now() {
		return LocalDateTime.now().format(DATE_TIME);
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** "yyyy-MM-dd HH:mm:ss", or null for text that is no date. */
	static String normalize(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = PARTS.matcher(text.trim());
		if (!m.matches()) {
			return null;
		}
		return String.format("%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3)), num(m.group(4)), num(m.group(5)), num(m.group(6)));
	}

	/** The "yyyy-MM-dd" part, or null. */
	static String day(String text) {
		String n = normalize(text);
		return n == null ? null : n.substring(0, 10);
	}

	/** The "HH:mm" part, or null. */
	static String time(String text) {
		String n = normalize(text);
		return n == null ? null : n.substring(11, 16);
	}

	/** True when a is later than b; text that is no date counts as the earliest. */
	static boolean after(String a, String b) {
		String na = normalize(a);
		String nb = normalize(b);
		if (na == null) {
			return false;
		}
		return nb == null || na.compareTo(nb) > 0;
	}

	/** True when the day of text lies in [min, max]; a missing bound is open. */
	static boolean dayIn(String text, String min, String max) {
		String d = day(text);
		if (d == null) {
			return false;
		}
		String lo = day(min);
		String hi = day(max);
		return (lo == null || d.compareTo(lo) >= 0) && (hi == null || d.compareTo(hi) <= 0);
	}

	/** today plus n days. */
	static String todayPlus(int n) {
		return LocalDate.now().plusDays(n).toString();
	}

	static LocalDate localDate(String text) {
		String d = day(text);
		return d == null ? null : LocalDate.parse(d);
	}

	private static int num(String s) {
		return s == null ? 0 : Integer.parseInt(s);
	}
}
