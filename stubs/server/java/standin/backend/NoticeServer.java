// Part of the stand-in backend (stubs/server): noticeserver.asmx, the company's notices (table
// notices: Caption, PubBeginDate, Info as HTML, TaskId of the dynamic announcing one). FindAll
// answers the published ones (PubBeginDate up to today), newest first, by SearchText, paged, as a
// bare array [{Id, Caption, PubBeginDate}]. The notice page the app shows in a web view is a GET
// on the notice host: /base/pubnotice/GetById?id=..&psnId=.. or /base/pubnotice/get?taskId=..&psnId=..
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class NoticeServer {

	private NoticeServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("noticeserver", "FindAll", call -> findAll(b, call));
	}

	/** FindAll {SearchText, PageIndex, PageSize}: the published notices of the caller's company. */
	static String findAll(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		String today = Dates.today();
		List<JsonObject> rows = b.store().select("notices", n -> Rows.ofCorp(n, c.corpId())
				&& String.valueOf(Dates.day(Rows.str(n, "PubBeginDate"))).compareTo(today) <= 0
				&& Rows.search(n, call.str("SearchText"), "Caption"));
		rows.sort((x, y) -> Rows.str(y, "PubBeginDate", "").compareTo(Rows.str(x, "PubBeginDate", "")));
		JsonArray out = new JsonArray();
		for (JsonObject n : Crud.page(rows, call.object())) {
			out.add(Rows.pick(n, "Id", "Caption", "PubBeginDate"));
		}
		return Reply.json(out);
	}

	/** The notice page for a GET on the notice host, or null when the path is none. */
	static String page(StandInBackend b, String host, String path, String rawQuery) {
		if (!"ms.example".equals(host) || !path.toLowerCase().startsWith("/base/pubnotice/")) {
			return null;
		}
		Map<String, String> q = GeoServer.query(rawQuery);
		String id = q.get("id");
		String taskId = q.get("taskId");
		JsonObject n = b.store().first("notices", r -> (id != null && id.equals(Rows.str(r, "Id")))
				|| (taskId != null && taskId.equals(Rows.str(r, "TaskId"))));
		if (n == null) {
			return "<html><body><p>公告不存在</p></body></html>";
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + Rows.str(n, "Caption", "") + "</title></head><body><h3>"
				+ Rows.str(n, "Caption", "") + "</h3><p>" + Rows.str(n, "PubBeginDate", "") + "</p>" + Rows.str(n, "Info", "")
				+ "</body></html>";
	}
}
