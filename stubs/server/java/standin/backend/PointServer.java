// Part of the stand-in backend (stubs/server): pointserver.asmx, the customers (entity.Point rows).
// FindAll filters by the FindPointRequest keys; PageIndex "-1" is the incremental sync: every row
// of the employee changed after ModifiedOn, deleted ones included, so the client can update its copy.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class PointServer {

	static final String[] SEARCH = { "Name", "Code", "LinkPerson", "TelePhone", "MobilePhone", "Address" };

	private PointServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("pointserver", "FindAll", call -> findAll(b, call));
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
		String bizType = Rows.str(req, "BizTypeId");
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
		return Reply.result(Rows.pub(Crud.page(rows, req)));
	}

	private static boolean onLine(JsonObject point, String lineId) {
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
