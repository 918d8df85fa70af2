// Part of the stand-in backend (stubs/server): visitserver.asmx. InitStep answers the visit steps
// per channel [{ChannelId, StepList:[Step]}] configured for the caller's company, the company's
// competitor products (SaveCompete, table competes) joining the items of each Visit.Compete step.
// SaveItem keeps each uploaded step (table visitsteps, one per visit and step) and builds the visit
// record from them in table visits (request.SaveVisitRequest keys: Items [{Name, Dots}], EnterDate
// from the sign-in step, LeaveDate/LeaveAddr/Description/NextPlan from the sign-out step); photos
// uploaded later (photoserver/UpLoad, table visitphotos) join the item they were taken for. Init
// answers the caller's steps of a day at a customer; Lost stores a lost-customer registration.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;

final class VisitServer {

	private VisitServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("visitserver", "InitStep", call -> initStep(b, call));
		r.on("visitserver", "Init", call -> init(b, call));
		r.on("visitserver", "SaveItem", call -> saveItem(b, call));
		r.on("visitserver", "SaveCompete", call -> saveCompete(b, call));
		r.on("visitserver", "Lost", call -> lost(b, call));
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
