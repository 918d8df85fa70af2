// Part of the stand-in backend (stubs/server): reportserver.asmx (also spelt reportServer): the
// office home page figures, the visit analysis and the weekly sign table, worked out from the stored sign-ins (signs), leave documents (notes,
// Typecode "04"), dynamics, customers (points) and visits between DocDateMin and DocDateMax. They
// cover ListEmployeeId / ListDeptId when given, else the whole company for an admin and the
// caller himself for anyone else. Replies are {"status":"1","result":{...}} with text values.
// The customers' figures come from the submitted and approved orders (orders; through a dealer,
// SenderId, they are the dealer's) and the money received (receipts) of the customers the
// caller sees, by the FindInComeRequest filters: GetPointMoney the receivables, GetPointTrade the
// quantities and money sold.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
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
		r.on("reportserver", "GetVisit", call -> visit(b, call));
		r.on("reportserver", "GetPointMoney", call -> pointMoney(b, call));
		r.on("reportserver", "GetPointTrade", call -> pointTrade(b, call));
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

	/** The customers of the staff that the FindInComeRequest filters keep (EmployeeId, SearchText, region, channel, ABC, status, line). */
	private static List<JsonObject> customers(Scope s, SoapCall call) {
		String owner = call.str("EmployeeId");
		String line = call.str("LineId");
		return s.backend.store().select("points", p -> Rows.ofCorp(p, s.caller.corpId()) && !"1".equals(Rows.str(p, "IsDelete"))
				&& s.staff.contains(Rows.str(p, "EmployeeId")) && (owner == null || owner.equals(Rows.str(p, "EmployeeId")))
				&& Rows.search(p, call.str("SearchText"), "Name", "Code", "LinkPerson")
				&& Rows.matchesKeys(p, Rows.pick(call.object(), "Province", "City", "County", "ChannelId", "AbcId", "StatusId"))
				&& (line == null || PointServer.onLine(p, line)));
	}

	/** The customer's submitted and approved orders. */
	private static List<JsonObject> orders(Scope s, JsonObject point) {
		return s.backend.store().select("orders", o -> Rows.ofCorp(o, s.caller.corpId()) && Rows.is(o, "PointId", Rows.str(point, "Id"))
				&& (Rows.is(o, "Status", OrderServer.WAITING) || Rows.is(o, "Status", OrderServer.APPROVED)));
	}

	/**
	 * Per customer: OrderMoney / AgentMoney the orders of the range, direct or through a dealer;
	 * ArMoney the approved direct ones; CashMoney the money received in the range; InitMoney what
	 * was owed before it (approved direct orders less money received); LostMoney what is owed at its
	 * end. Total sums them; List is sorted by the Sort figure (largest first), paged.
	 */
	static String pointMoney(StandInBackend b, SoapCall call) {
		Scope s = new Scope(b, call);
		String[] keys = { "InitMoney", "OrderMoney", "AgentMoney", "ArMoney", "CashMoney", "LostMoney" };
		BigDecimal[] total = new BigDecimal[keys.length];
		java.util.Arrays.fill(total, BigDecimal.ZERO);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : customers(s, call)) {
			BigDecimal[] f = new BigDecimal[keys.length];
			java.util.Arrays.fill(f, BigDecimal.ZERO);
			for (JsonObject o : orders(s, p)) {
				BigDecimal money = OrderServer.number(Rows.str(o, "TradeMoney"));
				boolean direct = Rows.str(o, "SenderId") == null;
				boolean approved = Rows.is(o, "Status", OrderServer.APPROVED);
				if (s.range.has(Rows.str(o, "DocDate"))) {
					f[direct ? 1 : 2] = f[direct ? 1 : 2].add(money);
					f[3] = direct && approved ? f[3].add(money) : f[3];
				} else if (s.range.before(Rows.str(o, "DocDate")) && direct && approved) {
					f[0] = f[0].add(money);
				}
			}
			for (JsonObject r : b.store().select("receipts", r -> Rows.ofCorp(r, s.caller.corpId()) && Rows.is(r, "PointId", Rows.str(p, "Id")))) {
				BigDecimal money = OrderServer.number(Rows.str(r, "Money"));
				f[4] = s.range.has(Rows.str(r, "DocDate")) ? f[4].add(money) : f[4];
				f[0] = s.range.before(Rows.str(r, "DocDate")) ? f[0].subtract(money) : f[0];
			}
			f[5] = f[0].add(f[3]).subtract(f[4]);
			JsonObject row = new JsonObject();
			row.addProperty("Point", Rows.str(p, "Name", ""));
			row.addProperty("Employee", Rows.str(p, "Employee", ""));
			boolean any = false;
			for (int i = 0; i < keys.length; i++) {
				row.addProperty(keys[i], OrderServer.money(f[i]));
				total[i] = total[i].add(f[i]);
				any |= f[i].signum() != 0;
			}
			if (any) {
				rows.add(row);
			}
		}
		String sort = call.str("Sort");
		if (sort != null && java.util.Arrays.asList(keys).contains(sort)) {
			rows.sort(java.util.Comparator.comparing((JsonObject r) -> OrderServer.number(Rows.str(r, sort))).reversed());
		}
		JsonObject sum = new JsonObject();
		sum.addProperty("Point", "合计");
		sum.addProperty("Employee", "");
		for (int i = 0; i < keys.length; i++) {
			sum.addProperty(keys[i], OrderServer.money(total[i]));
		}
		JsonObject result = new JsonObject();
		result.add("Total", sum);
		JsonArray list = new JsonArray();
		Rows.page(rows, call.str("PageIndex"), call.str("PageSize")).forEach(list::add);
		result.add("List", list);
		return Reply.result(result);
	}

	/** Per customer with orders in the range: TradeAmount (the quantities) and TradeMoney, most money first, paged. */
	static String pointTrade(StandInBackend b, SoapCall call) {
		Scope s = new Scope(b, call);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject p : customers(s, call)) {
			BigDecimal amount = BigDecimal.ZERO;
			BigDecimal money = BigDecimal.ZERO;
			boolean any = false;
			for (JsonObject o : orders(s, p)) {
				if (s.range.has(Rows.str(o, "DocDate"))) {
					any = true;
					money = money.add(OrderServer.number(Rows.str(o, "TradeMoney")));
					for (com.google.gson.JsonElement l : OrderServer.lines(o)) {
						amount = amount.add(OrderServer.number(Rows.str(l.getAsJsonObject(), "Amount")));
					}
				}
			}
			if (any) {
				JsonObject row = new JsonObject();
				row.addProperty("Point", Rows.str(p, "Name", ""));
				row.addProperty("LinkPerson", Rows.str(p, "LinkPerson", ""));
				row.addProperty("VisitDay", Rows.str(p, "VisitDay", ""));
				row.addProperty("TradeAmount", amount.stripTrailingZeros().toPlainString());
				row.addProperty("TradeMoney", OrderServer.money(money));
				rows.add(row);
			}
		}
		rows.sort(java.util.Comparator.comparing((JsonObject r) -> OrderServer.number(Rows.str(r, "TradeMoney"))).reversed());
		JsonArray list = new JsonArray();
		Rows.page(rows, call.str("PageIndex"), call.str("PageSize")).forEach(list::add);
		return Reply.result(list);
	}

	/**
	 * GetVisit {DocDateMin, DocDateMax, OrgId}: per employee (of OrgId's department and those under
	 * it, when given) his customers (PointAmount), visits in the range (VisitCount, per day
	 * VisitOfDay), customers visited (VisitPoint), repeat visits of a customer on one day
	 * (InvalidVisit), visits planned for the range by earlier ones (PlannedVisit, their NextDate) and
	 * customers added (NewPoint, per day NewPointOfDay).
	 */
	static String visit(StandInBackend b, SoapCall call) {
		Scope s = new Scope(b, call);
		String orgId = call.str("OrgId");
		Set<String> ofOrg = orgId == null || orgId.isEmpty() ? null : WorkRepServer.staffOf(b, s.caller, orgId);
		List<JsonObject> points = s.rows("points", "EmployeeId");
		List<JsonObject> visits = s.rows("visits", "EmployeeId");
		JsonArray out = new JsonArray();
		for (JsonObject e : b.store().select("employees", e -> Rows.ofCorp(e, s.caller.corpId()))) {
			String id = Rows.str(e, "Id");
			if (!s.staff.contains(id) || (ofOrg != null && !ofOrg.contains(id))) {
				continue;
			}
			int customers = 0;
			int added = 0;
			for (JsonObject p : points) {
				if (id.equals(Rows.str(p, "EmployeeId"))) {
					customers++;
					added += s.range.has(Rows.str(p, "CreatedOn")) ? 1 : 0;
				}
			}
			int count = 0;
			int planned = 0;
			Set<String> visited = new HashSet<String>();
			Set<String> customerDays = new HashSet<String>();
			for (JsonObject v : visits) {
				if (!id.equals(Rows.str(v, "EmployeeId"))) {
					continue;
				}
				if (s.range.has(Rows.str(v, "DocDate"))) {
					count++;
					visited.add(Rows.str(v, "PointId"));
					customerDays.add(Rows.str(v, "PointId") + " " + Dates.day(Rows.str(v, "DocDate")));
				}
				planned += s.range.has(Rows.str(v, "NextDate")) ? 1 : 0;
			}
			JsonObject row = new JsonObject();
			row.addProperty("Employee", Rows.str(e, "Name", ""));
			row.addProperty("UserId", Rows.str(e, "UserId", ""));
			row.addProperty("PointAmount", String.valueOf(customers));
			row.addProperty("VisitCount", String.valueOf(count));
			row.addProperty("VisitPoint", String.valueOf(visited.size()));
			row.addProperty("InvalidVisit", String.valueOf(count - customerDays.size()));
			row.addProperty("VisitOfDay", s.range.perDay(count));
			row.addProperty("PlannedVisit", String.valueOf(planned));
			row.addProperty("NewPoint", String.valueOf(added));
			row.addProperty("NewPointOfDay", s.range.perDay(added));
			out.add(row);
		}
		return Reply.result(out);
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

		/** True for a day before the range (never when it has no start). */
		boolean before(String date) {
			String d = Dates.day(date);
			return d != null && min != null && d.compareTo(min) < 0;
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
