// Part of the stand-in backend (stubs/server): taskserver.asmx, the dynamics (tasks, reports,
// applications, messages: pojo.Dynamic rows). A row belongs to its sender (EmployeeId), its
// receiver (RcvPsnId) and the people in _Cc; _ReadBy lists who has read it. IsCcMe and IsRead are
// worked out for the caller. FindAll answers msg = the sync stamp the client sends back as ModifiedOn.
// Find marks the row read by the caller; Reply changes it: Type 2 a reply, 1 the receiver's report,
// review or approval (Result "1"/"0"), 5 a progress report, 6 approve and pass on to EmployeeId,
// 3 a new deadline (NewDate), 4 deletion by the sender. A week or month plan's reviewer may change
// its items (WorkItems); once agreed (StatusCode2 02), Type 1 reports each item's state, and with
// every item reported the plan is 04 已汇报. Documents become dynamics in WorkRepServer; a new
// deadline and a reviewer's items go into the saved document too, and the dynamic's text follows it.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TaskServer {

	private TaskServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("taskserver", "FindAll", call -> findAll(b, call));
		r.on("taskserver", "Find", call -> find(b, call));
		r.on("taskserver", "Reply", call -> reply(b, call));
	}

	/** The document types (TypeCode): name, and the status a new one starts in. */
	static final Map<String, String[]> TYPES = new HashMap<String, String[]>();
	static {
		String[][] t = { { "01", "消息", "02", "已发送" }, { "02", "任务", "01", "待处理" }, { "03", "申请", "01", "待审批" },
				{ "04", "请假", "01", "待审批" }, { "05", "分享", "02", "已发布" }, { "06", "出差", "01", "待审批" },
				{ "07", "加班", "01", "待审批" }, { "10", "日报", "01", "待审阅" }, { "11", "周报", "01", "待审阅" },
				{ "12", "月报", "01", "待审阅" }, { "30", "市场调查", "02", "已提交" } };
		for (String[] x : t) {
			TYPES.put(x[0], x);
		}
	}

	static boolean isApproval(String typeCode) {
		return "03".equals(typeCode) || "04".equals(typeCode) || "06".equals(typeCode) || "07".equals(typeCode);
	}

	static void setStatus(JsonObject d, String code, String text) {
		d.addProperty("StatusCode", code);
		d.addProperty("StatusCode2", code);
		d.addProperty("Status", text);
	}

	/** Find {Id}: one dynamic of the caller (any of the company's for an admin), now read by him. */
	static String find(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject d = mine(b, c, call.str("Id"), true);
		if (!involves(d, c.employeeId())) {
			return Reply.result(forViewer(d, c.employeeId()));
		}
		JsonObject read = b.store().update("dynamics", Rows.str(d, "Id"), row -> {
			List<String> by = Rows.strings(row, "_ReadBy");
			if (!by.contains(c.employeeId()) && !c.employeeId().equals(Rows.str(row, "EmployeeId"))) {
				row.getAsJsonArray("_ReadBy").add(c.employeeId());
				row.addProperty("ReadCount", String.valueOf(by.size() + 1));
			}
		});
		return Reply.result(forViewer(read, c.employeeId()));
	}

	/** Reply {TaskId, Type, Reply, Result, EmployeeId, Status2Id, Address, NewDate, Image}. */
	static String reply(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		JsonObject d = mine(b, c, Rows.str(req, "TaskId"), false);
		String type = Rows.str(req, "Type", "2");
		String me = c.employeeId();
		boolean sender = me.equals(Rows.str(d, "EmployeeId"));
		boolean receiver = me.equals(Rows.str(d, "RcvPsnId"));
		String typeCode = Rows.str(d, "TypeCode", "");
		if ("04".equals(Rows.str(d, "StatusCode"))) {
			return Reply.fail("该动态已删除");
		}
		boolean plan = "11".equals(typeCode) || "12".equals(typeCode);
		// an agreed week or month plan: Type 1 reports how far each item got
		boolean reporting = plan && "1".equals(type) && "02".equals(Rows.str(d, "StatusCode2")) && (sender || receiver);
		if (("4".equals(type) && !sender) || (("1".equals(type) || "5".equals(type) || "6".equals(type)) && !receiver && !reporting)) {
			return Reply.fail("无权进行此操作");
		}
		JsonObject next = "6".equals(type) ? b.store().find("employees", Rows.str(req, "EmployeeId")) : null;
		if ("6".equals(type) && (next == null || !Rows.ofCorp(next, c.corpId()))) {
			return Reply.fail("请选择下一审批人");
		}
		if ("3".equals(type) && Dates.day(Rows.str(req, "NewDate")) == null) {
			return Reply.fail("请选择新的完成日期");
		}
		JsonObject entry = new JsonObject();
		entry.addProperty("Reply", Rows.str(req, "Reply", ""));
		entry.addProperty("Employee", c.name());
		entry.addProperty("EmployeeId", me);
		entry.addProperty("CreatedOn", Dates.now().substring(0, 16));
		entry.addProperty("Address", Rows.str(req, "Address", ""));
		entry.add("Image", Photos.keep(b, req.get("Image")));
		b.store().update("dynamics", Rows.str(d, "Id"), row -> {
			switch (type) {
			case "4":
				setStatus(row, "04", "已删除");
				return;
			case "3":
				row.addProperty("DocDate", Dates.day(Rows.str(req, "NewDate")));
				WorkRepServer.changed(b, row, "DocDate", row.get("DocDate"));
				entry.addProperty("Reply", "完成日期调整为" + Dates.day(Rows.str(req, "NewDate")) + "：" + Rows.str(req, "Reply", ""));
				row.getAsJsonArray("Reply").add(entry);
				return;
			case "6":
				reviewed(b, row, req, plan);
				entry.addProperty("Reply", "同意，转" + Rows.str(next, "Name") + "审批：" + Rows.str(req, "Reply", ""));
				row.add("RcvReply", entry);
				row.getAsJsonArray("_Cc").add(me);
				row.addProperty("RcvPsnId", Rows.str(next, "Id"));
				row.addProperty("RcvPsn", Rows.str(next, "Name"));
				row.addProperty("RcvInfo", rcvInfo(row));
				return;
			case "1":
			case "5":
				if (reporting) {
					row.add("Line", req.get("WorkItems").deepCopy());
					boolean done = true;
					for (JsonElement w : row.getAsJsonArray("Line")) {
						done &= Rows.str(w.getAsJsonObject(), "StatusId") != null;
					}
					if (done) {
						row.addProperty("StatusCode2", "04");
						row.addProperty("Status", "已汇报");
					}
					return;
				}
				row.add("RcvReply", entry);
				reviewed(b, row, req, plan);
				if (isApproval(typeCode) || (plan && "1".equals(type))) {
					boolean yes = !"0".equals(Rows.str(req, "Result"));
					setStatus(row, yes ? "02" : "03", yes ? (plan ? "已审阅" : "已同意") : "未同意");
				} else if ("5".equals(type)) {
					JsonObject sub = b.store().find("enums", Rows.str(req, "Status2Id"));
					row.addProperty("Status", Rows.str(sub, "Name", "处理中"));
				} else {
					setStatus(row, "02", "02".equals(typeCode) ? "已完成" : "10".equals(typeCode) || "11".equals(typeCode)
							|| "12".equals(typeCode) ? "已审阅" : "已处理");
				}
				return;
			default:
				row.getAsJsonArray("Reply").add(entry);
			}
		});
		return Reply.ok("提交成功");
	}

	/** A reviewer's items (added or changed) replace a week or month plan's. */
	private static void reviewed(StandInBackend b, JsonObject row, JsonObject req, boolean plan) {
		if (plan && req.has("WorkItems") && req.get("WorkItems").isJsonArray() && req.getAsJsonArray("WorkItems").size() > 0) {
			row.add("Line", req.get("WorkItems").deepCopy());
			WorkRepServer.changed(b, row, "Items", row.get("Line"));
		}
	}

	/** The dynamic with this Id if the caller is in it (or, when orgWide, is the company's admin). */
	private static JsonObject mine(StandInBackend b, Caller c, String id, boolean orgWide) {
		JsonObject d = b.store().find("dynamics", id);
		if (d == null || !Rows.ofCorp(d, c.corpId()) || !(involves(d, c.employeeId()) || (orgWide && c.isAdmin()))) {
			throw new Failure(Reply.fail("没有找到该动态"));
		}
		return d;
	}

	/** "主送：X 抄送：Y,Z" as the detail shows it. */
	static String rcvInfo(JsonObject d) {
		String z = Rows.str(d, "RcvPsn");
		String cc = Rows.str(d, "CcInfo");
		return ((z == null ? "" : "主送：" + z) + (cc == null ? "" : (z == null ? "" : "  ") + "抄送：" + cc)).trim();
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
			// rows stamped in the second of the last sync come again, so a change in that second is not lost
			if ((since != null && Dates.after(since, Rows.str(d, "ModifiedOn")))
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
