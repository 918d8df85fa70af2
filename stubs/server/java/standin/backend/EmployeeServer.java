// Part of the stand-in backend (stubs/server): employeeserver.asmx, the company's employees
// (pojo.Contracts rows). FindAll filters by the FindAllContacts keys (OrgId, JobId) and SearchText,
// paged; Find answers one employee by Id; Save changes an employee (himself, or anyone for an admin)
// or adds a colleague with an account that logs in with the mobile; FindAllOrg and FindRole list
// the company's departments and roles. SignMark stores a sign-in ("0"), sign-out ("1") or a
// position report ("2") in table signs; FindTrack builds sign records, tracks and current
// positions (pojo.Track) from those rows. FindSaleArea lists the caller's sale areas; SaveSaleArea
// adds the county the AreaId names to them.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class EmployeeServer {

	/** The photo host the app reads sign photos from (R.string.photourl). */
	static final String PHOTO_HOST = "photo.example";

	/** the keys of pojo.Contracts that Save takes from the request */
	private static final String[] FIELDS = { "Name", "MobilePhone", "Sex", "QQ", "Code", "Description", "EMail",
			"OrgId", "JobId", "RoleId" };

	private EmployeeServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("employeeserver", "FindAll", Crud.findAll(b, "employees", "Name", "MobilePhone", "Code"));
		r.on("employeeserver", "Find", call -> find(b, call));
		r.on("employeeserver", "Save", call -> save(b, call));
		r.on("employeeserver", "FindAllOrg", Crud.findAll(b, "orgs", "Name", "FullName"));
		r.on("employeeserver", "FindRole", Crud.findAll(b, "roles", "Name"));
		r.on("employeeserver", "SignMark", call -> signMark(b, call));
		r.on("employeeserver", "FindTrack", call -> findTrack(b, call));
		r.on("employeeserver", "FindSaleArea", call -> findSaleArea(b, call));
		r.on("employeeserver", "SaveSaleArea", call -> saveSaleArea(b, call));
	}

	/** Find {Id}: one employee of the company; IsFriend "1" when he is the caller's chat friend, else "0". */
	static String find(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject e = b.store().find("employees", call.str("Id"));
		if (e == null || !Rows.ofCorp(e, c.corpId())) {
			return Reply.fail("没有找到该记录");
		}
		JsonObject out = Rows.pub(e);
		boolean friend = UserServer.friendsOf(b, Rows.str(c.employee, "UserId", "")).contains(Rows.str(e, "UserId"));
		out.addProperty("IsFriend", friend ? "1" : "0");
		return Reply.result(out);
	}

	/**
	 * Save (Contracts): an Id of a stored employee changes that employee; any other Id adds a
	 * colleague, whose account (UserName = MobilePhone) gets the initial password of the settings.
	 * A new Icon (Base64) is stored as the chat avatar http://photo.example/icon/UserId.jpg.
	 */
	static String save(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		JsonObject settings;
		synchronized (b.settings()) {
			settings = b.settings().getAsJsonObject("NewEmployee").deepCopy();
		}
		String password = Rows.str(settings, "PassWord");
		String name = Rows.str(req, "Name");
		String mobile = Rows.str(req, "MobilePhone");
		if (name == null) {
			return Reply.fail("姓名不能为空");
		}
		JsonObject old = b.store().find("employees", Rows.str(req, "Id"));
		if (old != null && (!Rows.ofCorp(old, c.corpId()) || !c.sees(Rows.str(old, "Id")))) {
			return Reply.fail("无权修改该员工");
		}
		String oldMobile = old == null ? null : Rows.str(old, "MobilePhone");
		if (mobile == null && old == null) {
			return Reply.fail("手机号不能为空");
		}
		if (mobile != null && !mobile.equals(oldMobile)
				&& b.store().first("accounts", a -> mobile.equals(Rows.str(a, "UserName"))) != null) {
			return Reply.fail("该手机号已注册");
		}
		JsonObject row = new JsonObject();
		row.addProperty("Id", Rows.str(req, "Id"));
		for (String key : FIELDS) {
			if (req.has(key) && (!key.endsWith("Id") || Rows.str(req, key) != null)) {
				row.add(key, req.get(key));
			}
		}
		named(b, row, "OrgId", "orgs", "Org");
		named(b, row, "JobId", "enums", "Job");
		if (old == null) {
			if (Rows.str(row, "RoleId") == null) {
				row.addProperty("RoleId", Rows.str(settings, "RoleId"));
			}
			row.addProperty("UserId", "u" + mobile);
			row.addProperty("LeaderId", c.employeeId());
			row.addProperty("_CorpId", c.corpId());
		}
		String userId = old == null ? Rows.str(row, "UserId") : Rows.str(old, "UserId");
		String icon = Rows.str(req, "Icon");
		if (icon != null && !icon.equals(old == null ? null : Rows.str(old, "Icon"))) {
			byte[] photo;
			try {
				photo = Base64.getMimeDecoder().decode(icon);
			} catch (IllegalArgumentException e) {
				return Reply.fail("头像格式错误");
			}
			b.files().put("photo.example", "/icon/" + userId + ".jpg", "image/jpeg", photo);
			row.addProperty("Icon", "icon/" + userId + ".jpg");
		}
		JsonObject saved = b.store().save("employees", row);
		if (old == null) {
			JsonObject account = new JsonObject();
			account.addProperty("UserName", mobile);
			account.addProperty("PassWord", UserServer.md5(password));
			account.addProperty("EmployeeId", Rows.str(saved, "Id"));
			account.addProperty("CorpId", c.corpId());
			account.addProperty("IsMark", "1");
			account.addProperty("IsTodayMark", "1");
			account.addProperty("HuiId", "");
			account.addProperty("Status", "1");
			b.store().save("accounts", account);
		} else if (mobile != null && !mobile.equals(oldMobile)) {
			JsonObject account = b.store().first("accounts", a -> Rows.str(old, "Id").equals(Rows.str(a, "EmployeeId")));
			if (account != null) {
				b.store().update("accounts", Rows.str(account, "Id"), a -> a.addProperty("UserName", mobile));
			}
		}
		return Reply.ok(old == null ? "已添加，初始密码 " + password : "保存成功");
	}

	/** Sets the name key from the row the id key names in the table (Org also sets OrgFullName). */
	private static void named(StandInBackend b, JsonObject row, String idKey, String table, String nameKey) {
		JsonObject named = b.store().find(table, Rows.str(row, idKey));
		if (named != null) {
			row.addProperty(nameKey, Rows.str(named, "Name", ""));
			if ("orgs".equals(table)) {
				row.addProperty("OrgFullName", Rows.str(named, "FullName", ""));
			}
		}
	}

	/**
	 * Both shapes the app sends: SignActivity's SaveSignRequest (DateTime, Model, Info, Image) and
	 * the position reports of the background service (DocDate, Status, Stay, V, Mode).
	 */
	static String signMark(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject m = call.object();
		String when = Dates.normalize(Rows.str(m, "DateTime", Rows.str(m, "DocDate")));
		if (when == null || Rows.str(m, "LAT") == null || Rows.str(m, "LON") == null) {
			return Reply.fail("没有签到时间或位置");
		}
		String type = Rows.str(m, "Type", "2");
		JsonObject row = new JsonObject();
		row.addProperty("EmployeeId", c.employeeId());
		row.addProperty("Employee", c.name());
		row.addProperty("Type", type);
		row.addProperty("DateTime", when);
		for (String key : new String[] { "Address", "LAT", "LON", "Province", "City", "County", "Info", "InOut",
				"Status", "Stay", "V", "BaiduAddr", "GaodeAddr", "MobileModel" }) {
			row.addProperty(key, Rows.str(m, key, ""));
		}
		row.addProperty("Mode", Rows.str(m, "Model", Rows.str(m, "Mode", "")));
		JsonArray images = new JsonArray();
		JsonElement given = m.get("Image");
		if (given != null && given.isJsonArray()) {
			for (JsonElement e : given.getAsJsonArray()) {
				String photo = e.isJsonObject() ? Rows.str(e.getAsJsonObject(), "Photo") : null;
				if (photo != null) {
					byte[] bytes = Base64.getMimeDecoder().decode(photo);
					String name = Store.newId() + ".jpg";
					b.files().put(PHOTO_HOST, "/Sign/" + name, "image/jpeg", bytes);
					b.files().put(PHOTO_HOST, "/Sign/Mini/" + name, "image/jpeg", bytes);
					JsonObject image = new JsonObject();
					image.addProperty("Url", "/Sign/Mini/" + name);
					images.add(image);
				}
			}
		}
		row.add("Images", images);
		row.addProperty("_CorpId", c.corpId());
		b.store().save("signs", row);
		return Reply.ok("0".equals(type) ? "签到成功" : "1".equals(type) ? "签退成功" : "位置已上报");
	}

	/**
	 * SignType "0": sign-ins and sign-outs only; IsCurrent "1": each employee's latest report, with
	 * StatusCode "1" (在线) when it is of today, else "0" (离线); else every report. Filtered by
	 * EmployeeId, DocDate (the day) and SearchText (name, mobile, address); newest first, paged. An
	 * admin sees the company's staff, anyone else himself.
	 */
	static String findTrack(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		String employeeId = Rows.str(req, "EmployeeId");
		String day = Dates.day(Rows.str(req, "DocDate"));
		boolean signsOnly = "0".equals(Rows.str(req, "SignType"));
		boolean current = "1".equals(Rows.str(req, "IsCurrent"));
		String text = Rows.str(req, "SearchText");
		Map<String, JsonObject> staff = new LinkedHashMap<String, JsonObject>();
		for (JsonObject e : b.store().select("employees", e -> Rows.ofCorp(e, c.corpId()))) {
			staff.put(Rows.str(e, "Id"), e);
		}
		List<JsonObject> rows = b.store().select("signs", s -> Rows.ofCorp(s, c.corpId())
				&& c.sees(Rows.str(s, "EmployeeId")) && staff.containsKey(Rows.str(s, "EmployeeId"))
				&& (employeeId == null || employeeId.equals(Rows.str(s, "EmployeeId")))
				&& (day == null || day.equals(Dates.day(Rows.str(s, "DateTime"))))
				&& (!signsOnly || "0".equals(Rows.str(s, "Type")) || "1".equals(Rows.str(s, "Type"))));
		rows.sort(Comparator.comparing((JsonObject s) -> Dates.normalize(Rows.str(s, "DateTime"))).reversed());
		List<JsonObject> tracks = new ArrayList<JsonObject>();
		Set<String> seen = new HashSet<String>();
		for (JsonObject s : rows) {
			JsonObject e = staff.get(Rows.str(s, "EmployeeId"));
			if (current && !seen.add(Rows.str(e, "Id"))) {
				continue;
			}
			JsonObject t = track(s, e);
			if (current) {
				boolean today = Dates.today().equals(Dates.day(Rows.str(s, "DateTime")));
				t.addProperty("StatusCode", today ? "1" : "0");
				t.addProperty("Status", today ? "在线" : "离线");
			}
			if (Rows.search(t, text, "EmployeeName", "MobilePhone", "Address")) {
				tracks.add(t);
			}
		}
		return Reply.result(Rows.pub(Crud.page(tracks, req)));
	}

	/** A signs row as the app's pojo.Track. */
	private static JsonObject track(JsonObject s, JsonObject employee) {
		JsonObject t = new JsonObject();
		t.addProperty("Id", Rows.str(s, "Id"));
		t.addProperty("EmployeeId", Rows.str(employee, "Id"));
		t.addProperty("EmployeeName", Rows.str(employee, "Name", ""));
		t.addProperty("MobilePhone", Rows.str(employee, "MobilePhone", ""));
		t.addProperty("DocDate", Dates.normalize(Rows.str(s, "DateTime")));
		for (String key : new String[] { "Type", "Address", "LAT", "LON", "City", "Info", "Mode", "Stay", "V" }) {
			t.addProperty(key, Rows.str(s, key, ""));
		}
		String status = Rows.str(s, "Status");
		t.addProperty("Status", "1".equals(status) ? "停留" : "0".equals(status) ? "移动" : "");
		t.addProperty("StatusCode", Rows.str(s, "Status", ""));
		t.add("Images", s.has("Images") ? s.get("Images").deepCopy() : new JsonArray());
		return t;
	}

	static String findSaleArea(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonArray out = new JsonArray();
		for (JsonObject a : b.store().select("saleareas", a -> c.employeeId().equals(Rows.str(a, "EmployeeId")))) {
			out.add(Rows.pick(a, "AreaName", "Province", "City", "County"));
		}
		return Reply.result(out);
	}

	static String saveSaleArea(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject county = b.store().find("areas", call.str("AreaId"));
		if (county == null || !Rows.is(county, "Level", "County")) {
			return Reply.fail("没有该区域");
		}
		String areaId = Rows.str(county, "Id");
		if (b.store().first("saleareas", a -> c.employeeId().equals(Rows.str(a, "EmployeeId"))
				&& areaId.equals(Rows.str(a, "AreaId"))) != null) {
			return Reply.fail("该区域已添加");
		}
		JsonObject area = new JsonObject();
		area.addProperty("EmployeeId", c.employeeId());
		area.addProperty("AreaId", areaId);
		area.addProperty("AreaName", Rows.str(county, "Name"));
		area.addProperty("Province", Rows.str(county, "Province"));
		area.addProperty("City", Rows.str(county, "City"));
		area.addProperty("County", Rows.str(county, "Name"));
		area.addProperty("_CorpId", c.corpId());
		b.store().save("saleareas", area);
		return Reply.ok("新增销售区域");
	}
}
