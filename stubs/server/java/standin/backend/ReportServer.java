// Part of the stand-in backend (stubs/server): reportserver.asmx (also spelt reportServer): the
// office home page figures and the weekly sign table, worked out from the stored sign-ins (signs), leave documents (notes,
// Typecode "04"), dynamics, customers (points) and visits between DocDateMin and DocDateMax. They
// cover ListEmployeeId / ListDeptId when given, else the whole company for an admin and the
// caller himself for anyone else. Replies are {"status":"1","result":{...}} with text values.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ReportServer {

	private static final String NO_LOGIN = "{\"status\":\"0\",\"msg\":\"登录已失效，请重新登录\",\"result\":null}";

	private ReportServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("reportserver", "GetEmployeeAttendanceDays", call -> attendance(b, call));
		r.on("reportserver", "GetEmployeeDynamicAmount", call -> dynamics(b, call));
		r.on("reportserver", "GetEmployeePointAmount", call -> points(b, call));
		r.on("reportserver", "GetEmployeeVisitAmount", call -> visits(b, call));
		r.on("reportserver", "GetCheckingTable", call -> checkingTable(b, call));
	}

	/**
	 * The weekly sign table: one row per employee (SearchText over name and department), D1..D7 the
	 * days from DocDateMin, each "first sign-in-last sign-out" as HH:mm ("08:52-", "-18:05" when
	 * one is missing, "" without signs); paged.
	 */
	static String checkingTable(StandInBackend b, SoapCall call) {
		Scope s = new Scope(b, call);
		LocalDate monday = Dates.localDate(s.range.min);
		if (monday == null) {
			return Reply.fail("请选择日期");
		}
		String text = call.str("SearchText");
		List<JsonObject> signs = s.rows("signs", "EmployeeId");
		List<JsonObject> table = new ArrayList<JsonObject>();
		for (JsonObject e : b.store().select("employees", e -> Rows.ofCorp(e, s.caller.corpId()))) {
			String id = Rows.str(e, "Id");
			if (!s.staff.contains(id) || !Rows.search(e, text, "Name", "OrgFullName")) {
				continue;
			}
			JsonObject days = new JsonObject();
			for (int d = 0; d < 7; d++) {
				String day = monday.plusDays(d).toString();
				String in = null;
				String out = null;
				for (JsonObject sign : signs) {
					String when = Dates.normalize(Rows.str(sign, "DateTime"));
					if (id.equals(Rows.str(sign, "EmployeeId")) && when != null && when.startsWith(day)) {
						String type = Rows.str(sign, "Type");
						if ("0".equals(type) && (in == null || when.compareTo(in) < 0)) {
							in = when;
						} else if ("1".equals(type) && (out == null || when.compareTo(out) > 0)) {
							out = when;
						}
					}
				}
				days.addProperty("D" + (d + 1), in == null && out == null ? ""
						: (in == null ? "" : in.substring(11, 16)) + "-" + (out == null ? "" : out.substring(11, 16)));
			}
			JsonObject row = new JsonObject();
			row.addProperty("Employee", Rows.str(e, "Name", ""));
			row.addProperty("OrgFullName", Rows.str(e, "OrgFullName", ""));
			JsonArray list = new JsonArray();
			list.add(days);
			row.add("SignList", list);
			table.add(row);
		}
		return Reply.result(Rows.pub(Crud.page(table, call.object())));
	}

	/** AllAttendanceDays: days signed in; LateAttendanceDays: of those, days first signed in after SignInTime; LeaveDays. */
	static String attendance(StandInBackend b, SoapCall call) {
		Scope s = new Scope(b, call);
		Map<String, String> firstIn = new LinkedHashMap<String, String>();
		for (JsonObject sign : s.rows("signs", "EmployeeId")) {
			String when = Dates.normalize(Rows.str(sign, "DateTime"));
			if (when != null && "0".equals(Rows.str(sign, "Type")) && s.range.has(when)) {
				firstIn.merge(Rows.str(sign, "EmployeeId") + " " + when.substring(0, 10), when,
						(x, y) -> x.compareTo(y) <= 0 ? x : y);
			}
		}
		String start = Rows.str(s.caller.corp, "SignInTime", "09:00");
		int late = 0;
		for (String first : firstIn.values()) {
			if (first.substring(11, 16).compareTo(start) > 0) {
				late++;
			}
		}
		long leave = 0;
		for (JsonObject n : s.rows("notes", "EmployeeId")) {
			if ("04".equals(Rows.str(n, "Typecode"))) {
				leave += s.range.overlapDays(Rows.str(n, "DocDate"), Rows.str(n, "DocDate2", Rows.str(n, "DocDate")));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("AllAttendanceDays", String.valueOf(firstIn.size()));
		r.addProperty("LateAttendanceDays", String.valueOf(late));
		r.addProperty("LeaveDays", String.valueOf(leave));
		return Reply.result(r);
	}

	/** DynamicReceived / DynamicUncomplete (StatusCode 01) / DynamicCompleted, of dynamics sent to the staff. */
	static String dynamics(StandInBackend b, SoapCall call) {
		Scope s = new Scope(b, call);
		int received = 0;
		int open = 0;
		for (JsonObject d : s.rows("dynamics", "RcvPsnId")) {
			String code = Rows.str(d, "StatusCode", "");
			if (!"04".equals(code) && s.range.has(Rows.str(d, "CreatedOn"))) {
				received++;
				open += "01".equals(code) ? 1 : 0;
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("DynamicReceived", String.valueOf(received));
		r.addProperty("DynamicUncomplete", String.valueOf(open));
		r.addProperty("DynamicCompleted", String.valueOf(received - open));
		return Reply.result(r);
	}

	/** NewPoint (created in the range), NewPointOfDay (per day of the range), PointAmount (all customers). */
	static String points(StandInBackend b, SoapCall call) {
		Scope s = new Scope(b, call);
		List<JsonObject> all = s.rows("points", "EmployeeId");
		int added = 0;
		for (JsonObject p : all) {
			added += s.range.has(Rows.str(p, "CreatedOn")) ? 1 : 0;
		}
		JsonObject r = new JsonObject();
		r.addProperty("NewPoint", String.valueOf(added));
		r.addProperty("NewPointOfDay", s.range.perDay(added));
		r.addProperty("PointAmount", String.valueOf(all.size()));
		return Reply.result(r);
	}

	/** VisitDailyCount (visits in the range), VisitDailyOfDay (per day), VisitDailyPoint (customers visited). */
	static String visits(StandInBackend b, SoapCall call) {
		Scope s = new Scope(b, call);
		int count = 0;
		Set<String> visited = new HashSet<String>();
		for (JsonObject v : s.rows("visits", "EmployeeId")) {
			if (s.range.has(Rows.str(v, "DocDate"))) {
				count++;
				visited.add(Rows.str(v, "PointId"));
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("VisitDailyCount", String.valueOf(count));
		r.addProperty("VisitDailyOfDay", s.range.perDay(count));
		r.addProperty("VisitDailyPoint", String.valueOf(visited.size()));
		return Reply.result(r);
	}

	/** Who asks, the days asked for and the employees the figures cover. */
	static final class Scope {
		final StandInBackend backend;
		final Caller caller;
		final Range range;
		final Set<String> staff;

		Scope(StandInBackend b, SoapCall call) {
			backend = b;
			caller = b.requireCaller(call, NO_LOGIN);
			range = new Range(call);
			staff = staff(b, caller, call);
		}

		/** The company's rows, not deleted, whose ownerKey names one of the staff. */
		List<JsonObject> rows(String table, String ownerKey) {
			return backend.store().select(table, r -> Rows.ofCorp(r, caller.corpId())
					&& staff.contains(Rows.str(r, ownerKey)) && !"1".equals(Rows.str(r, "IsDelete")));
		}
	}

	/** The employees the figures cover. */
	static Set<String> staff(StandInBackend b, Caller c, SoapCall call) {
		Set<String> ids = new HashSet<String>();
		String listed = call.str("ListEmployeeId");
		String depts = call.str("ListDeptId");
		List<JsonObject> employees = b.store().select("employees", e -> Rows.ofCorp(e, c.corpId()));
		for (JsonObject e : employees) {
			String id = Rows.str(e, "Id");
			boolean in;
			if (listed != null || depts != null) {
				in = (listed != null && contains(listed, id)) || (depts != null && contains(depts, Rows.str(e, "OrgId")));
				in = in && c.sees(id);
			} else {
				in = c.sees(id);
			}
			if (in) {
				ids.add(id);
			}
		}
		return ids;
	}

	private static boolean contains(String commaList, String value) {
		for (String s : commaList.split(",")) {
			if (s.trim().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** The days DocDateMin..DocDateMax (both included; a missing bound is open). */
	static final class Range {
		final String min;
		final String max;

		Range(SoapCall call) {
			min = Dates.day(call.str("DocDateMin"));
			max = Dates.day(call.str("DocDateMax"));
		}

		boolean has(String date) {
			return Dates.dayIn(date, min, max);
		}

		long days() {
			if (min == null || max == null) {
				return 1;
			}
			return Math.max(1, ChronoUnit.DAYS.between(LocalDate.parse(min), LocalDate.parse(max)) + 1);
		}

		/** Days of [from, to] inside the range. */
		long overlapDays(String from, String to) {
			LocalDate a = Dates.localDate(from);
			LocalDate z = Dates.localDate(to);
			if (a == null || z == null) {
				return 0;
			}
			if (min != null && a.isBefore(LocalDate.parse(min))) {
				a = LocalDate.parse(min);
			}
			if (max != null && z.isAfter(LocalDate.parse(max))) {
				z = LocalDate.parse(max);
			}
			return z.isBefore(a) ? 0 : ChronoUnit.DAYS.between(a, z) + 1;
		}

		/** n per day of the range, as "3" or "1.5". */
		String perDay(int n) {
			double v = (double) n / days();
			return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.1f", v);
		}
	}
}
