// Part of the stand-in backend (stubs/server): employeeserver.asmx, the company's employees
// (pojo.Contracts rows). FindAll filters by the FindAllContacts keys (OrgId, JobId) and SearchText,
// paged; Find answers one employee by Id; Save changes an employee (himself, or anyone for an admin)
// or adds a colleague with an account that logs in with the mobile; FindAllOrg and FindRole list
// the company's departments and roles.
package standin.backend;

import com.google.gson.JsonObject;

import java.util.Base64;

final class EmployeeServer {

	/** the keys of pojo.Contracts that Save takes from the request */
	private static final String[] FIELDS = { "Name", "MobilePhone", "Sex", "QQ", "Code", "Description", "EMail",
			"OrgId", "JobId", "RoleId" };

	private EmployeeServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("employeeserver", "FindAll", Crud.findAll(b, "employees", "Name", "MobilePhone", "Code"));
		r.on("employeeserver", "Find", Crud.find(b, "employees"));
		r.on("employeeserver", "Save", call -> save(b, call));
		r.on("employeeserver", "FindAllOrg", Crud.findAll(b, "orgs", "Name", "FullName"));
		r.on("employeeserver", "FindRole", Crud.findAll(b, "roles", "Name"));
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
}
