// Part of the stand-in backend (stubs/server): visitserver.asmx. InitStep answers the visit steps
// per channel [{ChannelId, StepList:[Step]}] configured for the caller's company, the company's
// competitor products (SaveCompete, table competes) joining the items of each Visit.Compete step.
// SaveItem keeps each uploaded step (table visitsteps, one per visit and step) and builds the visit
// record from them in table visits (request.SaveVisitRequest keys: Items [{Name, Dots}], EnterDate
// from the sign-in step, LeaveDate/LeaveAddr/Description/NextPlan from the sign-out step); photos
// uploaded later (photoserver/UpLoad, table visitphotos) join the item they were taken for. Init
// answers the caller's steps of a day at a customer; Lost stores a lost-customer registration.
// FindAll and Find answer the visit records the caller sees (his own, an admin's staff's). FindLine
// lists the routes (the lines of the customers, each its customers' owner's) with this week's plan,
// one visit per customer from Monday to Sunday, and the owner's visits at them in the week; a second
// visit of a customer on one day is no valid visit. FindLinePoint lists one route's customers so.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class VisitServer {

	private VisitServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("visitserver", "InitStep", call -> initStep(b, call));
		r.on("visitserver", "Init", call -> init(b, call));
		r.on("visitserver", "SaveItem", call -> saveItem(b, call));
		r.on("visitserver", "SaveCompete", call -> saveCompete(b, call));
		r.on("visitserver", "Lost", call -> lost(b, call));
		r.on("visitserver", "FindAll", call -> findAll(b, call));
		r.on("visitserver", "Find", call -> find(b, call));
		r.on("visitserver", "FindLine", call -> findLine(b, call));
		r.on("visitserver", "FindLinePoint", call -> findLinePoint(b, call));
	}

	/**
	 * FindVisitListRequest {PointId, DocDate, SearchText, SpanMin/SpanMax (days before today), the
	 * customer's BizTypeId, ChannelId, AbcId, StatusId, Province, City, County}: newest first, paged.
	 */
	static String findAll(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		String bizType = EnumServer.code(b, c, "PointType", call.str("BizTypeId"));
		JsonObject ofPoint = Rows.pick(req, "ChannelId", "AbcId", "StatusId", "Province", "City", "County");
		String day = Dates.day(call.str("DocDate"));
		int min = Rows.toInt(call.str("SpanMin"), -1);
		int max = Rows.toInt(call.str("SpanMax"), -1);
		String from = max < 0 ? null : Dates.todayPlus(-max);
		String to = min < 0 ? null : Dates.todayPlus(-min);
		List<JsonObject> rows = b.store().select("visits", v -> {
			JsonObject p = b.store().find("points", Rows.str(v, "PointId"));
			return Rows.ofCorp(v, c.corpId()) && c.sees(Rows.str(v, "EmployeeId")) && p != null
					&& (call.str("PointId") == null || Rows.is(v, "PointId", call.str("PointId")))
					&& (day == null || day.equals(Dates.day(Rows.str(v, "DocDate"))))
					&& ((from == null && to == null) || Dates.dayIn(Rows.str(v, "DocDate"), from, to))
					&& (bizType == null || bizType.equals(Rows.str(p, "BizType"))) && Rows.matchesKeys(p, ofPoint)
					&& Rows.search(v, call.str("SearchText"), "Point", "Employee", "PointAddr", "Description", "NextPlan");
		});
		rows.sort(Comparator.comparing((JsonObject v) -> String.valueOf(Dates.normalize(Rows.str(v, "EnterDate",
				Rows.str(v, "LeaveDate", Rows.str(v, "DocDate")))))).reversed());
		JsonArray out = new JsonArray();
		for (JsonObject v : Crud.page(rows, req)) {
			out.add(record(b, v));
		}
		return Reply.result(out);
	}

	/** FindByIdRequest {Id}: one visit record the caller sees. */
	static String find(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject v = b.store().find("visits", call.str("Id"));
		if (v == null || !Rows.ofCorp(v, c.corpId()) || !c.sees(Rows.str(v, "EmployeeId"))) {
			return Reply.fail("没有找到该拜访");
		}
		return Reply.result(record(b, v));
	}

	/** The record as the client reads it: Title the visit type's name, Description "" when none. */
	private static JsonObject record(StandInBackend b, JsonObject v) {
		JsonObject out = Rows.pub(v);
		JsonObject type = b.store().find("enums", Rows.str(v, "VisitTypeId"));
		out.addProperty("Title", Rows.str(type, "Name", ""));
		out.addProperty("Description", Rows.str(v, "Description", ""));
		return out;
	}

	/** FindLineRequest {SearchText (route, employee, department), PageIndex, PageSize}: LineHeader rows. */
	static String findLine(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		Map<String, List<JsonObject>> lines = new LinkedHashMap<String, List<JsonObject>>();
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (JsonObject p : routePoints(b, c, null)) {
			for (JsonElement l : p.getAsJsonArray("Line")) {
				String id = Rows.str(l.getAsJsonObject(), "LineId");
				lines.computeIfAbsent(id, k -> new ArrayList<JsonObject>()).add(p);
				names.put(id, Rows.str(l.getAsJsonObject(), "Line", ""));
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		for (Map.Entry<String, List<JsonObject>> l : lines.entrySet()) {
			JsonObject owner = b.store().find("employees", Rows.str(l.getValue().get(0), "EmployeeId"));
			JsonObject h = new JsonObject();
			h.addProperty("Id", l.getKey());
			h.addProperty("Line", names.get(l.getKey()));
			h.addProperty("EmployeeId", Rows.str(owner, "Id"));
			h.addProperty("Employee", Rows.str(owner, "Name", ""));
			h.addProperty("Org", Rows.str(owner, "Org", ""));
			h.addProperty("UserId", Rows.str(owner, "UserId", ""));
			h.addProperty("MobilePhone", Rows.str(owner, "MobilePhone", ""));
			h.addProperty("BeginDate", monday.toString());
			h.addProperty("EndDate", monday.plusDays(6).toString());
			int[] n = new int[3];
			for (JsonObject p : l.getValue()) {
				int[] counts = counts(b, c, p);
				n[0] += counts[0] > 0 ? 1 : 0;
				n[1] += counts[0];
				n[2] += counts[1];
			}
			h.addProperty("PlanPoint", String.valueOf(l.getValue().size()));
			h.addProperty("PlanVisit", String.valueOf(l.getValue().size()));
			h.addProperty("VisitPoint", String.valueOf(n[0]));
			h.addProperty("Visit", String.valueOf(n[1]));
			h.addProperty("InvalidVisit", String.valueOf(n[2]));
			if (Rows.search(h, call.str("SearchText"), "Line", "Employee", "Org")) {
				rows.add(h);
			}
		}
		rows.sort(Comparator.comparing((JsonObject h) -> Rows.str(h, "Employee", "")).thenComparing(h -> Rows.str(h, "Line", "")));
		JsonArray out = new JsonArray();
		Crud.page(rows, call.object()).forEach(out::add);
		return Reply.result(out);
	}

	/** FindLineItemRequest {LineId, SearchText, PageIndex, PageSize}: the route's customers in their order, LineItem rows. */
	static String findLinePoint(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		String lineId = String.valueOf(call.str("LineId"));
		List<JsonObject> points = routePoints(b, c, lineId);
		points.removeIf(p -> !Rows.search(p, call.str("SearchText"), PointServer.SEARCH));
		points.sort(Comparator.comparingInt(p -> seq(p, lineId)));
		JsonArray out = new JsonArray();
		for (JsonObject p : Crud.page(points, call.object())) {
			int[] counts = counts(b, c, p);
			JsonObject item = Rows.pick(p, "Id", "Name", "Address");
			item.addProperty("PlanVisit", "1");
			item.addProperty("Visit", String.valueOf(counts[0]));
			item.addProperty("InvalidVisit", String.valueOf(counts[1]));
			out.add(item);
		}
		return Reply.result(out);
	}

	/** The company's customers on a route (on lineId, or on any) whose owner the caller sees. */
	private static List<JsonObject> routePoints(StandInBackend b, Caller c, String lineId) {
		return b.store().select("points", p -> Rows.ofCorp(p, c.corpId()) && !"1".equals(Rows.str(p, "IsDelete"))
				&& c.sees(Rows.str(p, "EmployeeId")) && p.get("Line") != null && p.get("Line").isJsonArray()
				&& (lineId == null ? p.getAsJsonArray("Line").size() > 0 : PointServer.onLine(p, lineId)));
	}

	private static int seq(JsonObject point, String lineId) {
		for (JsonElement l : point.getAsJsonArray("Line")) {
			if (Rows.is(l.getAsJsonObject(), "LineId", lineId)) {
				return Rows.toInt(Rows.str(l.getAsJsonObject(), "SeqNum"), 0);
			}
		}
		return 0;
	}

	/** {valid, invalid} visits of the customer's owner at it this week: one valid visit a day. */
	private static int[] counts(StandInBackend b, Caller c, JsonObject point) {
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		Set<String> days = new HashSet<String>();
		int all = 0;
		for (JsonObject v : b.store().select("visits", v -> Rows.ofCorp(v, c.corpId()) && Rows.is(v, "PointId", Rows.str(point, "Id"))
				&& Rows.is(v, "EmployeeId", String.valueOf(Rows.str(point, "EmployeeId"))))) {
			if (Dates.dayIn(Rows.str(v, "DocDate"), monday.toString(), monday.plusDays(6).toString())) {
				all++;
				days.add(Dates.day(Rows.str(v, "DocDate")));
			}
		}
		return new int[] { days.size(), all - days.size() };
	}

	static String initStep(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		List<JsonObject> competes = b.store().select("competes", p -> Rows.ofCorp(p, c.corpId()));
		JsonArray out = new JsonArray();
		for (JsonObject row : b.store().list("steps")) {
			if (Rows.ofCorp(row, c.corpId())) {
				JsonObject cs = new JsonObject();
				cs.addProperty("ChannelId", Rows.str(row, "ChannelId"));
				JsonArray steps = row.getAsJsonArray("StepList").deepCopy();
				for (JsonElement s : steps) {
					if (Rows.is(s.getAsJsonObject(), "Form", "Visit.Compete")) {
						for (JsonObject p : competes) {
							JsonObject dot = new JsonObject();
							dot.addProperty("DotId", Rows.str(p, "Id"));
							dot.addProperty("Name", Rows.str(p, "Name", ""));
							dot.addProperty("IsNull", "1");
							dot.addProperty("IsPhoto", "0");
							dot.add("Dot", new JsonArray());
							s.getAsJsonObject().getAsJsonArray("Dot").add(dot);
						}
					}
				}
				cs.add("StepList", steps);
				out.add(cs);
			}
		}
		return Reply.result(out);
	}

	/** FindVisitListRequest {DocDate, PointId}: the caller's uploaded steps of that visit. */
	static String init(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		String pointId = call.str("PointId");
		String day = Dates.day(call.str("DocDate"));
		List<JsonObject> steps = b.store().select("visitsteps", s -> c.employeeId().equals(Rows.str(s, "_EmployeeId"))
				&& Rows.is(s, "PointId", String.valueOf(pointId)) && String.valueOf(day).equals(Dates.day(Rows.str(s, "DocDate"))));
		steps.sort(Comparator.comparing(s -> Rows.str(s, "StepDate", "")));
		JsonArray out = new JsonArray();
		for (JsonObject s : steps) {
			JsonObject step = Rows.pub(s);
			step.remove("Id");
			step.addProperty("StatusCode", "01".equals(Rows.str(s, "StatusCode")) ? "2" : "-1");
			out.add(step);
		}
		return Reply.result(out);
	}

	/** SaveItem: one step of a visit (pojo.Step as the client keeps it). */
	static String saveItem(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject step = call.object();
		String visitId = Rows.str(step, "visitdailyId");
		String pointId = Rows.str(step, "PointId");
		String stepId = Rows.str(step, "StepId");
		JsonObject point = pointId == null ? null : b.store().find("points", pointId);
		if (visitId == null || stepId == null || point == null || !Rows.ofCorp(point, c.corpId())) {
			return Reply.fail("拜访数据不完整");
		}
		JsonObject visit = b.store().find("visits", visitId);
		if (visit != null && !c.employeeId().equals(Rows.str(visit, "EmployeeId"))) {
			return Reply.fail("无权修改该拜访");
		}
		JsonObject row = step.deepCopy();
		row.addProperty("Id", visitId + "/" + stepId);
		row.addProperty("_VisitId", visitId);
		row.addProperty("_EmployeeId", c.employeeId());
		row.addProperty("_CorpId", c.corpId());
		b.store().save("visitsteps", row);
		rebuild(b, c, visitId, point);
		return Reply.ok("上传成功");
	}

	/** The visit record of visitId from its uploaded steps and photos. */
	static void rebuild(StandInBackend b, Caller c, String visitId, JsonObject point) {
		List<JsonObject> steps = b.store().select("visitsteps", s -> Rows.is(s, "_VisitId", visitId));
		List<JsonObject> photos = b.store().select("visitphotos", p -> Rows.is(p, "_VisitId", visitId));
		JsonObject v = new JsonObject();
		v.addProperty("Id", visitId);
		v.addProperty("PointId", Rows.str(point, "Id"));
		v.addProperty("Point", Rows.str(point, "Name", ""));
		v.addProperty("PointAddr", Rows.str(point, "Address", ""));
		v.addProperty("LinkPerson", Rows.str(point, "LinkPerson", ""));
		v.addProperty("TelePhone", Rows.str(point, "MobilePhone", Rows.str(point, "TelePhone", "")));
		v.addProperty("EmployeeId", c.employeeId());
		v.addProperty("Employee", c.name());
		v.addProperty("OrgFullName", Rows.str(c.employee, "OrgFullName", ""));
		JsonArray items = new JsonArray();
		for (JsonObject s : steps) {
			String form = Rows.str(s, "Form", "");
			v.addProperty("DocDate", Rows.str(s, "DocDate", ""));
			if (form.equals("Visit.Sign")) {
				v.addProperty("EnterDate", Rows.str(s, "StepDate", ""));
				v.addProperty("Address", Rows.str(s, "Address", ""));
			} else if (form.equals("Visit.Leave")) {
				v.addProperty("LeaveDate", Rows.str(s, "StepDate", ""));
				v.addProperty("LeaveAddr", Rows.str(s, "Address", ""));
				v.addProperty("Description", Rows.str(s, "Description", ""));
				v.addProperty("NextPlan", Rows.str(s, "NextPlan", ""));
				v.addProperty("NextDate", Rows.str(s, "NextDate", ""));
				v.addProperty("VisitTypeId", Rows.str(s, "VisitTypeId", ""));
				v.addProperty("CustStatusId", Rows.str(s, "CustStatusId", ""));
			}
			JsonObject item = new JsonObject();
			item.addProperty("Name", Rows.str(s, "Step", ""));
			item.addProperty("StepId", Rows.str(s, "StepId"));
			JsonArray dots = s.has("Dot") && s.get("Dot").isJsonArray() ? s.getAsJsonArray("Dot").deepCopy() : new JsonArray();
			JsonArray images = new JsonArray();
			for (JsonObject p : photos) {
				if (!Rows.is(p, "StepId", Rows.str(s, "StepId"))) {
					continue;
				}
				JsonObject dot = null;
				for (JsonElement d : dots) {
					if (Rows.is(d.getAsJsonObject(), "Id", String.valueOf(Rows.str(p, "ItemId")))) {
						dot = d.getAsJsonObject();
					}
				}
				JsonObject img = Rows.pick(p, "Id", "Url", "PhotoDate", "Address", "Sha1");
				if (dot == null) {
					images.add(img);
				} else {
					if (!dot.has("Images") || !dot.get("Images").isJsonArray()) {
						dot.add("Images", new JsonArray());
					}
					dot.getAsJsonArray("Images").add(img);
				}
			}
			item.add("Dots", dots);
			item.add("Images", images);
			items.add(item);
		}
		v.add("Items", items);
		String enter = Rows.str(v, "EnterDate");
		String leave = Rows.str(v, "LeaveDate");
		if (Dates.normalize(enter) != null && Dates.normalize(leave) != null) {
			long minutes = Duration.between(java.time.LocalDateTime.parse(Dates.normalize(enter).replace(' ', 'T')),
					java.time.LocalDateTime.parse(Dates.normalize(leave).replace(' ', 'T'))).toMinutes();
			v.addProperty("SpanTime", String.valueOf(Math.max(0, minutes)));
		}
		v.addProperty("_CorpId", c.corpId());
		b.store().save("visits", v);
	}

	/** SaveCompleteRequest {Id, Name, Brand, Spec, UOM, Remark}: a competitor product. */
	static String saveCompete(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		if (call.str("Name") == null) {
			return Reply.fail("请填写竞品名称");
		}
		Crud.store(b, c, "competes", call.object());
		return Reply.ok("保存成功");
	}

	/** Lost {LAT, LON, Address, ReasonId, City, PointId, County, Province, Description}: bare "1". */
	static String lost(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject point = call.str("PointId") == null ? null : b.store().find("points", call.str("PointId"));
		JsonObject reason = call.str("ReasonId") == null ? null : b.store().find("enums", call.str("ReasonId"));
		if (point == null || !Rows.ofCorp(point, c.corpId())) {
			return "没有找到该客户";
		}
		if (reason == null) {
			return "请选择流失原因";
		}
		JsonObject row = call.object().deepCopy();
		row.addProperty("Point", Rows.str(point, "Name", ""));
		row.addProperty("Reason", Rows.str(reason, "Name", ""));
		row.addProperty("DocDate", Dates.now());
		Crud.store(b, c, "losts", row);
		return "1";
	}
}
