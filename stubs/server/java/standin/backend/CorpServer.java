// Part of the stand-in backend (stubs/server): corpserver.asmx: company registration (a company,
// its head department and its admin account, checked against the SMS code) and the company's
// parameters (GetOption / SaveOption, the keys of pojo.Paramter).
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class CorpServer {

	/** The Paramter keys and the values each may take (null: a number of minutes). */
	private static final String[][] OPTIONS = { { "CorpBiz", "FMCG", "Trad" }, { "IsSignMark", "0", "1", "2" },
			{ "SignTimer" }, { "IsSignInPhoto", "0", "1" }, { "IsSignOutPhoto", "0", "1" },
			{ "IsWaterMark", "0", "1" }, { "PhotoSize", "H", "M", "L" }, { "IsNewAgent", "0", "1" } };

	private CorpServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("corpserver", "Register2", call -> register2(b, call));
		r.on("corpserver", "GetOption", call -> getOption(b, call));
		r.on("corpserver", "SaveOption", call -> saveOption(b, call));
	}

	/** Register2 {CorpName, Leader, Mobile, CheckCode, PassWord (plain), CorpBiz, SyncHui}. */
	static String register2(StandInBackend b, SoapCall call) {
		String corpName = call.str("CorpName");
		String leader = call.str("Leader");
		String mobile = call.str("Mobile");
		String password = call.str("PassWord");
		if (corpName == null || leader == null || mobile == null || password == null) {
			return Reply.fail("请填写完整的注册信息");
		}
		if (b.store().first("accounts", a -> mobile.equals(Rows.str(a, "UserName"))) != null) {
			return Reply.fail("该手机号已注册，请直接登录");
		}
		if (b.store().first("corps", c -> corpName.equals(Rows.str(c, "CorpName"))) != null) {
			return Reply.fail("该企业名称已注册");
		}
		if (!SmsServer.consume(b, mobile, call.str("CheckCode"))) {
			return Reply.fail("验证码错误或已过期");
		}
		JsonObject settings;
		synchronized (b.settings()) {
			settings = b.settings().deepCopy();
		}
		JsonObject corp = settings.has("CorpDefaults") ? settings.getAsJsonObject("CorpDefaults") : new JsonObject();
		corp.addProperty("CorpName", corpName);
		corp.addProperty("CorpBiz", "Trad".equals(call.str("CorpBiz")) ? "Trad" : "FMCG");
		corp.addProperty("SyncHui", "1".equals(call.str("SyncHui")) ? "1" : "0");
		corp = b.store().save("corps", corp);
		String corpId = Rows.str(corp, "Id");

		JsonObject org = new JsonObject();
		org.addProperty("Name", corpName);
		org.addProperty("FullName", corpName);
		org.addProperty("ParentId", "");
		org.addProperty("_CorpId", corpId);
		org = b.store().save("orgs", org);

		JsonObject employee = new JsonObject();
		employee.addProperty("Code", "001");
		employee.addProperty("Name", leader);
		employee.addProperty("MobilePhone", mobile);
		employee.addProperty("Sex", "");
		employee.addProperty("OrgId", Rows.str(org, "Id"));
		employee.addProperty("Org", corpName);
		employee.addProperty("OrgFullName", corpName);
		employee.addProperty("RoleId", Rows.str(settings, "RegisterRoleId", "R001"));
		employee.addProperty("UserId", "u" + mobile);
		employee.addProperty("_CorpId", corpId);
		employee = b.store().save("employees", employee);

		JsonObject account = new JsonObject();
		account.addProperty("UserName", mobile);
		account.addProperty("PassWord", UserServer.md5(password));
		account.addProperty("EmployeeId", Rows.str(employee, "Id"));
		account.addProperty("CorpId", corpId);
		account.addProperty("IsMark", "1");
		account.addProperty("IsTodayMark", "1");
		account.addProperty("HuiId", "");
		account.addProperty("Status", "1");
		b.store().save("accounts", account);
		return Reply.ok("注册成功，请使用手机号登录");
	}

	/** GetOption: the caller's company parameters. */
	static String getOption(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject p = new JsonObject();
		for (String[] o : OPTIONS) {
			p.addProperty(o[0], Rows.str(c.corp, o[0], ""));
		}
		return Reply.result(p);
	}

	/** SaveOption (Paramter keys): admins only; every given value must be one the screen offers. */
	static String saveOption(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		if (!c.isAdmin()) {
			return Reply.fail("只有管理员可以修改企业参数");
		}
		JsonObject req = call.object();
		JsonObject change = new JsonObject();
		for (String[] o : OPTIONS) {
			String v = Rows.str(req, o[0]);
			if (v == null) {
				continue;
			}
			List<String> allowed = Arrays.asList(o).subList(1, o.length);
			boolean ok = o.length == 1 ? Rows.toInt(v, 0) > 0 : allowed.contains(v);
			if (!ok) {
				return Reply.fail("参数 " + o[0] + " 的值无效: " + v);
			}
			change.addProperty(o[0], v);
		}
		b.store().update("corps", c.corpId(), corp -> {
			for (Map.Entry<String, JsonElement> e : change.entrySet()) {
				corp.add(e.getKey(), e.getValue());
			}
		});
		return Reply.ok("保存成功");
	}
}
