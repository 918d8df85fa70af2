// Part of the stand-in backend (stubs/server): workrepserver.asmx, the documents the OA forms and
// reports save (request.SaveNoteRequest rows in table notes, by Typecode: 01 message, 02 task,
// 03 application, 04 leave, 05 share, 06 trip, 07 overtime, 10/11/12 day/week/month report, 30
// market survey: the answers in Flexs, photos in each one's Images). A
// saved document becomes the dynamic with Id = its TaskId, addressed to the Workflow's main
// recipient (RcvPsnId) and copy recipients (Cc: employees, or organisations standing for their
// staff); saving it again (an edit) updates that dynamic and starts it over. FindAll lists the
// documents of a DocType (day reports when none is given) that the caller sent, received or was
// copied (or those of EmployeeId), with their dynamic's status; FindByTask answers the document of
// a dynamic.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class WorkRepServer {

	private WorkRepServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("workrepserver", "Save", call -> save(b, call));
		r.on("workrepserver", "FindAll", call -> findAll(b, call));
		r.on("workrepserver", "FindByTask", call -> findByTask(b, call));
	}

	static String save(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject doc = call.object().deepCopy();
		String type = Rows.str(doc, "Typecode");
		String taskId = Rows.str(doc, "TaskId", Store.newId());
		if (type == null || !TaskServer.TYPES.containsKey(type)) {
			return Reply.fail("单据类型错误");
		}
		JsonObject old = b.store().find("dynamics", taskId);
		if (old != null && (!Rows.ofCorp(old, c.corpId()) || !c.employeeId().equals(Rows.str(old, "EmployeeId")))) {
			return Reply.fail("无权修改该单据");
		}
		JsonObject flow = doc.has("Workflow") && doc.get("Workflow").isJsonObject() ? doc.getAsJsonObject("Workflow")
				: new JsonObject();
		JsonObject rcv = b.store().find("employees", Rows.str(flow, "RcvPsnId"));
		if (rcv != null && !Rows.ofCorp(rcv, c.corpId())) {
			rcv = null;
		}
		Set<String> cc = new LinkedHashSet<String>();
		List<String> ccNames = new ArrayList<String>();
		JsonArray ccOut = new JsonArray();
		if (flow.has("Cc") && flow.get("Cc").isJsonArray()) {
			for (JsonElement e : flow.getAsJsonArray("Cc")) {
				String id = e.isJsonObject() ? Rows.str(e.getAsJsonObject(), "EmployeeId") : null;
				JsonObject org = b.store().find("orgs", id);
				JsonObject emp = b.store().find("employees", id);
				if (org != null && Rows.ofCorp(org, c.corpId())) {
					cc.addAll(staffOf(b, c, id));
					ccNames.add(Rows.str(org, "Name"));
					JsonObject o = new JsonObject();
					o.addProperty("OrgId", id);
					o.addProperty("EmployeeName", Rows.str(org, "Name"));
					ccOut.add(o);
				} else if (emp != null && Rows.ofCorp(emp, c.corpId())) {
					cc.add(id);
					ccNames.add(Rows.str(emp, "Name"));
					ccOut.add(e);
				}
			}
		}
		cc.remove(c.employeeId());
		flow.add("Cc", ccOut);
		doc.add("Workflow", flow);
		doc.add("Images", Photos.keep(b, doc.get("Images")));
		if (doc.has("Flexs") && doc.get("Flexs").isJsonArray()) {
			for (JsonElement f : doc.getAsJsonArray("Flexs")) {
				f.getAsJsonObject().add("Images", Photos.keep(b, f.getAsJsonObject().get("Images")));
			}
		}
		if (Rows.str(doc, "Type2Id") != null && Rows.str(doc, "Type2") == null) {
			doc.addProperty("Type2", Rows.str(b.store().find("enums", Rows.str(doc, "Type2Id")), "Name"));
		}
		doc.addProperty("TaskId", taskId);
		JsonObject stored = Crud.store(b, c, "notes", doc);

		String[] t = TaskServer.TYPES.get(type);
		JsonObject d = old == null ? new JsonObject() : old;
		d.addProperty("Id", taskId);
		d.addProperty("TypeCode", type);
		d.addProperty("DocType", t[1]);
		TaskServer.setStatus(d, t[2], t[3]);
		d.addProperty("Employee", c.name());
		d.addProperty("EmployeeId", c.employeeId());
		d.addProperty("RcvPsnId", rcv == null ? "" : Rows.str(rcv, "Id"));
		d.addProperty("RcvPsn", rcv == null ? "" : Rows.str(rcv, "Name"));
		d.addProperty("CcInfo", String.join(",", ccNames));
		d.addProperty("RcvInfo", TaskServer.rcvInfo(d));
		d.addProperty("TaskInfo", info(type, doc));
		String docDate = Rows.str(doc, "DocDate", Dates.today());
		// a report is filed under its day (the week's first day, the month's first day) as the calendar looks it up
		d.addProperty("DocDate", type.startsWith("1") && Dates.day(docDate) != null ? Dates.day(docDate) : docDate);
		d.addProperty("ReadCount", "0");
		d.addProperty("IsAlarm", "0");
		d.addProperty("SourceId", Rows.str(stored, "Id"));
		d.add("Image", doc.get("Images").deepCopy());
		d.add("Line", doc.has("Items") ? doc.get("Items").deepCopy() : new JsonArray());
		d.remove("RcvReply");
		if (!d.has("Reply")) {
			d.add("Reply", new JsonArray());
		}
		JsonArray ccIds = new JsonArray();
		cc.forEach(ccIds::add);
		d.add("_Cc", ccIds);
		d.add("_ReadBy", new JsonArray());
		d.addProperty("_CorpId", c.corpId());
		b.store().save("dynamics", d);
		return Reply.ok("发送成功");
	}

	/** FindAll {EmployeeId, DocType, SearchText, PageIndex, PageSize}: Note rows, newest first. */
	static String findAll(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		String of = Rows.str(req, "EmployeeId");
		// the day report screens ask without a DocType
		String docType = Rows.str(req, "DocType", "10");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject n : b.store().list("notes")) {
			JsonObject d = b.store().find("dynamics", Rows.str(n, "TaskId"));
			boolean mine = d != null && (of == null ? TaskServer.involves(d, c.employeeId())
					: of.equals(Rows.str(n, "EmployeeId")) && (c.isAdmin() || TaskServer.involves(d, c.employeeId())));
			if (!mine || !Rows.ofCorp(n, c.corpId()) || "04".equals(Rows.str(d, "StatusCode"))
					|| !Rows.is(n, "Typecode", docType)
					|| !Rows.search(n, Rows.str(req, "SearchText"), "Info", "Employee", "NextPlan", "Type2", "PointName")) {
				continue;
			}
			JsonObject note = Rows.pick(n, "TaskId", "Info", "Employee", "EmployeeId", "DocDate", "DocDate2", "Money", "Type2",
					"Type2Id", "NextPlan", "PointName");
			note.addProperty("DocType", Rows.str(n, "Typecode"));
			note.addProperty("Status", Rows.str(d, "Status", ""));
			note.addProperty("StatusCode", Rows.str(d, "StatusCode2", Rows.str(d, "StatusCode", "")));
			note.addProperty("ZsrId", Rows.str(d, "RcvPsnId", ""));
			note.addProperty("ZsrName", Rows.str(d, "RcvPsn", ""));
			note.addProperty("CreateTime", Rows.str(d, "CreatedOn", ""));
			note.addProperty("CreatedOn", Rows.str(d, "CreatedOn", "").replaceAll(":\\d\\d$", ""));
			rows.add(note);
		}
		rows.sort((x, y) -> Rows.str(y, "CreateTime", "").compareTo(Rows.str(x, "CreateTime", "")));
		return Reply.result(Rows.pub(Crud.page(rows, req)));
	}

	/** FindByTask {Id}: the document saved for the dynamic Id, as the form edits it. */
	static String findByTask(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject n = b.store().first("notes", r -> Rows.is(r, "TaskId", String.valueOf(call.str("Id")))
				&& Rows.ofCorp(r, c.corpId()));
		if (n == null) {
			return Reply.fail("没有找到该单据");
		}
		if (!n.has("Images")) {
			n.add("Images", new JsonArray());
		}
		return Reply.result(Rows.pub(n));
	}

	/** The flow changed a key of dynamic d's document: the saved document takes it, and d's text is built again from it. */
	static void changed(StandInBackend b, JsonObject d, String key, JsonElement value) {
		JsonObject n = b.store().first("notes", r -> Rows.is(r, "TaskId", Rows.str(d, "Id")));
		if (n != null) {
			n.add(key, value.deepCopy());
			b.store().save("notes", n);
			d.addProperty("TaskInfo", info(Rows.str(n, "Typecode"), n));
		}
	}

	/** The employees of an organisation and the organisations under it. */
	static Set<String> staffOf(StandInBackend b, Caller c, String orgId) {
		Set<String> orgs = new LinkedHashSet<String>();
		orgs.add(orgId);
		for (boolean grew = true; grew;) {
			grew = false;
			for (JsonObject o : b.store().list("orgs")) {
				if (Rows.ofCorp(o, c.corpId()) && orgs.contains(Rows.str(o, "ParentId")) && orgs.add(Rows.str(o, "Id"))) {
					grew = true;
				}
			}
		}
		Set<String> staff = new LinkedHashSet<String>();
		for (JsonObject e : b.store().list("employees")) {
			if (Rows.ofCorp(e, c.corpId()) && orgs.contains(Rows.str(e, "OrgId"))) {
				staff.add(Rows.str(e, "Id"));
			}
		}
		return staff;
	}

	/** The dynamic's text: what the form filled, one line each. */
	private static String info(String type, JsonObject doc) {
		List<String> lines = new ArrayList<String>();
		String from = Rows.str(doc, "DocDate");
		String to = Rows.str(doc, "DocDate2");
		add(lines, "", Rows.str(doc, "NextPlan"));
		add(lines, "类型：", Rows.str(doc, "Type2"));
		add(lines, "02".equals(type) ? "完成日期：" : "时间：", from == null ? null : to == null ? from : from + " 至 " + to);
		add(lines, "金额：", Rows.str(doc, "Money"));
		add(lines, "客户：", Rows.str(doc, "PointName"));
		add(lines, "", Rows.str(doc, "Info"));
		add(lines, "地点：", "05".equals(type) ? Rows.str(doc, "Address") : null);
		return String.join("\n", lines);
	}

	private static void add(List<String> lines, String label, String value) {
		if (value != null) {
			lines.add(label + value);
		}
	}
}
