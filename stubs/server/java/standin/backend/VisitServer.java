// Part of the stand-in backend (stubs/server): visitserver.asmx. InitStep answers the visit steps
// per channel [{ChannelId, StepList:[Step]}] configured for the caller's company.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class VisitServer {

	private VisitServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("visitserver", "InitStep", call -> initStep(b, call));
	}

	static String initStep(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonArray out = new JsonArray();
		for (JsonObject row : b.store().list("steps")) {
			if (Rows.ofCorp(row, c.corpId())) {
				JsonObject cs = new JsonObject();
				cs.addProperty("ChannelId", Rows.str(row, "ChannelId"));
				cs.add("StepList", row.get("StepList"));
				out.add(cs);
			}
		}
		return Reply.result(out);
	}
}
