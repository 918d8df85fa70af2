// Part of the stand-in backend (stubs/server): pointserver.asmx, the customers (entity.Point rows).
// FindAll filters by the FindPointRequest keys, nearest first with DistanceInfo around CoreLAT/CoreLON;
// PageIndex "-1" is the incremental sync: every row of the employee changed after ModifiedOn, deleted
// ones included, so the client can update its copy.
// Find and FindEdit answer one customer (FindEdit only to its owner or an admin); Save stores the
// posted customer (IsDelete2 "1" disables it) or, for a new one whose name the company already has,
// answers that customer with status "10"; FindLine lists the lines of an employee's customers;
// FindSender the company's dealers (BizType "01") who deliver orders, by SearchText, paged.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class PointServer {

	static final String[] SEARCH = { "Name", "Code", "LinkPerson", "TelePhone", "MobilePhone", "Address" };

	private PointServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("pointserver", "FindAll", call -> findAll(b, call));
		r.on("pointserver", "Find", call -> Reply.result(Rows.pub(point(b, call, false))));
		r.on("pointserver", "FindEdit", call -> Reply.result(Rows.pub(point(b, call, true))));
		r.on("pointserver", "Save", call -> save(b, call));
		r.on("pointserver", "FindLine", call -> findLine(b, call));
		r.on("pointserver", "FindSender", call -> findSender(b, call));
	}

	/** The company's customer the request's Id names; for editing, one the caller owns or sees as admin. */
	static JsonObject point(StandInBackend b, SoapCall call, boolean edit) {
		Caller c = b.requireCaller(call);
		JsonObject p = b.store().find("points", call.str("Id"));
		if (p == null || !Rows.ofCorp(p, c.corpId())) {
			throw new Failure(Reply.fail("没有找到该客户"));
		}
		if (edit && !c.sees(Rows.str(p, "EmployeeId"))) {
			throw new Failure(Reply.fail("无权修改该客户"));
		}
		return p;
	}

	static String save(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject model = call.object();
		String name = Rows.str(model, "Name");
		if (name == null) {
			return Reply.fail("客户名称不能为空");
		}
		JsonObject old = b.store().find("points", Rows.str(model, "Id"));
		if (old != null && (!Rows.ofCorp(old, c.corpId()) || !c.sees(Rows.str(old, "EmployeeId")))) {
			return Reply.fail("无权修改该客户");
		}
		if (old == null) {
			JsonObject same = b.store().first("points", p -> Rows.ofCorp(p, c.corpId())
					&& !"1".equals(Rows.str(p, "IsDelete")) && name.equals(Rows.str(p, "Name")));
			if (same != null) {
				return Reply.envelope("10", "已有同名客户。", Rows.pub(same));
			}
			JsonObject owner = b.store().find("employees", Rows.str(model, "EmployeeId", c.employeeId()));
			for (String key : new String[] { "Employee:Name", "OrgId:OrgId", "OrgName:Org", "OrgFullName:OrgFullName" }) {
				String[] k = key.split(":");
				if (Rows.str(model, k[0]) == null && owner != null) {
					model.addProperty(k[0], Rows.str(owner, k[1], ""));
				}
			}
		}
		JsonObject agent = b.store().find("points", Rows.str(model, "AgentId"));
		if (agent != null) {
			model.addProperty("Agent", Rows.str(agent, "Name", ""));
		}
		if ("1".equals(Rows.str(model, "IsDelete2"))) {
			model.addProperty("IsDelete", "1");
		}
		return Reply.result("", Rows.pub(Crud.store(b, c, "points", model)));
	}

	/** FindLine {EmployeeId}: the lines of the employee's customers as [{Id, Name}], by name. */
	static String findLine(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		String owner = call.str("EmployeeId");
		Map<String, String> lines = new TreeMap<String, String>();
		for (JsonObject p : b.store().list("points")) {
			JsonElement l = p.get("Line");
			if (Rows.ofCorp(p, c.corpId()) && owner != null && owner.equals(Rows.str(p, "EmployeeId"))
					&& !"1".equals(Rows.str(p, "IsDelete")) && l != null && l.isJsonArray()) {
				for (JsonElement e : l.getAsJsonArray()) {
					lines.put(Rows.str(e.getAsJsonObject(), "Line", ""), Rows.str(e.getAsJsonObject(), "LineId"));
				}
			}
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, String> l : lines.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("Id", l.getValue());
			o.addProperty("Name", l.getKey());
			out.add(o);
		}
		return Reply.result(out);
	}

	/** FindIdNameRequest {SearchText}: the company's dealers as [{SenderId, SenderName}], paged. */
	static String findSender(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		List<JsonObject> dealers = b.store().select("points", p -> Rows.ofCorp(p, c.corpId()) && Rows.is(p, "BizType", "01")
				&& !"1".equals(Rows.str(p, "IsDelete")) && Rows.search(p, call.str("SearchText"), SEARCH));
		com.google.gson.JsonArray out = new com.google.gson.JsonArray();
		for (JsonObject p : Crud.page(dealers, call.object())) {
			JsonObject o = new JsonObject();
			o.addProperty("SenderId", Rows.str(p, "Id"));
			o.addProperty("SenderName", Rows.str(p, "Name", ""));
			out.add(o);
		}
		return Reply.result(out);
	}

	static String findAll(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		String owner = Rows.str(req, "EmployeeId");
		if (owner != null && !c.sees(owner)) {
			return Reply.fail("无权查看该员工的客户");
		}
		boolean sync = "-1".equals(Rows.str(req, "PageIndex"));
		String stamp = Rows.str(req, "ModifiedOn");
		String bizType = EnumServer.code(b, c, "PointType", Rows.str(req, "BizTypeId"));
		String lineId = Rows.str(req, "LineId");
		List<JsonObject> rows = Crud.query(b, c, "points", req, p -> {
			String pointOwner = Rows.str(p, "EmployeeId");
			if (owner != null ? !owner.equals(pointOwner) : !c.sees(pointOwner)) {
				return false;
			}
			if (sync) {
				if (stamp != null && !Dates.after(Rows.str(p, "ModifiedOn"), stamp)) {
					return false;
				}
			} else if ("1".equals(Rows.str(p, "IsDelete"))) {
				return false;
			}
			return (bizType == null || bizType.equals(Rows.str(p, "BizType"))) && (lineId == null || onLine(p, lineId));
		}, SEARCH);
		double lat = Rows.toDouble(Rows.str(req, "CoreLAT"), Double.NaN);
		double lon = Rows.toDouble(Rows.str(req, "CoreLON"), Double.NaN);
		if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
			rows.sort(Comparator.comparingDouble(p -> distance(p, lat, lon)));
		}
		JsonArray out = Rows.pub(Crud.page(rows, req));
		for (JsonElement e : out) {
			if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
				double d = distance(e.getAsJsonObject(), lat, lon);
				e.getAsJsonObject().addProperty("DistanceInfo", d == Double.MAX_VALUE ? "距离未知"
						: d < 1000 ? (int) d + "米" : String.format(Locale.ROOT, "%.1f公里", d / 1000));
			}
		}
		return Reply.result(out);
	}

	static boolean onLine(JsonObject point, String lineId) {
		JsonElement lines = point.get("Line");
		if (lines == null || !lines.isJsonArray()) {
			return false;
		}
		for (JsonElement l : lines.getAsJsonArray()) {
			if (l.isJsonObject() && lineId.equals(Rows.str(l.getAsJsonObject(), "LineId"))) {
				return true;
			}
		}
		return false;
	}

	/** Metres from (lat, lon) to the point; points without a position sort last. */
	static double distance(JsonObject p, double lat, double lon) {
		double plat = Rows.toDouble(Rows.str(p, "LAT"), Double.NaN);
		double plon = Rows.toDouble(Rows.str(p, "LON"), Double.NaN);
		if (Double.isNaN(plat) || Double.isNaN(plon)) {
			return Double.MAX_VALUE;
		}
		double dLat = Math.toRadians(plat - lat);
		double dLon = Math.toRadians(plon - lon);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(plat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
