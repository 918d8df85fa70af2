// Part of the stand-in backend (stubs/server): taskserver.asmx, the dynamics (tasks, reports,
// applications, messages: pojo.Dynamic rows). A row belongs to its sender (EmployeeId), its
// receiver (RcvPsnId) and the people in _Cc; _ReadBy lists who has read it. IsCcMe and IsRead are
// worked out for the caller. FindAll answers msg = the sync stamp the client sends back as ModifiedOn.
package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class TaskServer {

	private TaskServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("taskserver", "FindAll", call -> findAll(b, call));
	}

	/** FindAll {PageIndex, PageSize ("-1" = all), Status (Task|Read|Send|YB|""), DocType, ModifiedOn, Auth ("Org")}. */
	static String findAll(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		boolean org = "Org".equals(Rows.str(req, "Auth")) && c.isAdmin();
		String docType = Rows.str(req, "DocType");
		String status = Rows.str(req, "Status");
		String since = Rows.str(req, "ModifiedOn");
		String stamp = since == null ? "" : since;
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject d : b.store().list("dynamics")) {
			if (!Rows.ofCorp(d, c.corpId()) || !(org || involves(d, c.employeeId()))) {
				continue;
			}
			if (Dates.after(Rows.str(d, "ModifiedOn"), stamp)) {
				stamp = Rows.str(d, "ModifiedOn");
			}
			if ((since != null && !Dates.after(Rows.str(d, "ModifiedOn"), since))
					|| (docType != null && !docType.equals(Rows.str(d, "TypeCode")))
					|| !Rows.search(d, Rows.str(req, "SearchText"), "TaskInfo", "Employee", "RcvPsn")) {
				continue;
			}
			JsonObject mine = forViewer(d, c.employeeId());
			if (status == null || inBox(mine, status, c.employeeId())) {
				rows.add(mine);
			}
		}
		rows.sort((x, y) -> String.valueOf(Dates.normalize(Rows.str(y, "CreatedOn")))
				.compareTo(String.valueOf(Dates.normalize(Rows.str(x, "CreatedOn")))));
		return Reply.result(stamp, Rows.pub(Crud.page(rows, req)));
	}

	static boolean involves(JsonObject d, String employeeId) {
		return employeeId.equals(Rows.str(d, "EmployeeId")) || employeeId.equals(Rows.str(d, "RcvPsnId"))
				|| Rows.strings(d, "_Cc").contains(employeeId);
	}

	/** The row with IsCcMe and IsRead as the given employee sees them. */
	static JsonObject forViewer(JsonObject d, String employeeId) {
		JsonObject v = d.deepCopy();
		boolean sender = employeeId.equals(Rows.str(d, "EmployeeId"));
		v.addProperty("IsCcMe", Rows.strings(d, "_Cc").contains(employeeId) ? "1" : "0");
		v.addProperty("IsRead", sender || Rows.strings(d, "_ReadBy").contains(employeeId) ? "1" : "0");
		return v;
	}

	/** The client's own boxes (DynamicDao.getDynamicList): Task, Read, Send, YB. */
	private static boolean inBox(JsonObject d, String status, String me) {
		String code = Rows.str(d, "StatusCode", "");
		boolean receiver = me.equals(Rows.str(d, "RcvPsnId"));
		boolean sender = me.equals(Rows.str(d, "EmployeeId"));
		boolean cc = "1".equals(Rows.str(d, "IsCcMe"));
		boolean read = "1".equals(Rows.str(d, "IsRead"));
		switch (status) {
		case "Task":
			return "01".equals(code) && receiver;
		case "Read":
			return cc && !read && !"04".equals(code) && !receiver && !sender;
		case "Send":
			return !"04".equals(code) && sender;
		case "YB":
			return !"01".equals(code) && !"04".equals(code) && (receiver || (cc && read));
		default:
			return true;
		}
	}
}
