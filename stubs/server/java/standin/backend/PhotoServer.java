// Part of the stand-in backend (stubs/server): photoserver.asmx. UpLoad takes one visit photo
// (pojo.UpImage: Id, Photo in Base64, PointId, StepId, ItemId, DocDate, PhotoDate, Lon, Lat, Address,
// Sha1), stores it on the photo hosts (Photos) and in table visitphotos, and adds it to the item it
// was taken for in the caller's visit record of that day. An empty or unreadable photo answers "-1".
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

final class PhotoServer {

	private PhotoServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("photoserver", "UpLoad", call -> upLoad(b, call));
	}

	static String upLoad(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject img = call.object();
		try {
			if (Base64.getMimeDecoder().decode(Rows.str(img, "Photo", "")).length == 0) {
				return Reply.envelope("-1", "照片为空", null);
			}
		} catch (IllegalArgumentException bad) {
			return Reply.envelope("-1", "照片数据格式错误", null);
		}
		String day = Dates.day(Rows.str(img, "DocDate"));
		JsonObject visit = b.store().first("visits", v -> c.employeeId().equals(Rows.str(v, "EmployeeId"))
				&& Rows.is(v, "PointId", Rows.str(img, "PointId", "")) && day != null && day.equals(Dates.day(Rows.str(v, "DocDate"))));
		if (visit == null) {
			return Reply.envelope("-1", "没有找到该照片的拜访", null);
		}
		JsonArray list = new JsonArray();
		list.add(img);
		JsonObject kept = Photos.keep(b, list).get(0).getAsJsonObject();
		kept.addProperty("_VisitId", Rows.str(visit, "Id"));
		kept.addProperty("_CorpId", c.corpId());
		b.store().save("visitphotos", kept);
		VisitServer.rebuild(b, c, Rows.str(visit, "Id"), b.store().find("points", Rows.str(visit, "PointId")));
		return Reply.ok("上传成功");
	}
}
