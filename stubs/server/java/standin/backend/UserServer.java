// Part of the stand-in backend (stubs/server): userserver.asmx (also spelt UserServer): update
// check, login, password change and reset, the action log, feedback, the user's options and the chat
// contacts (friends) in the raw formats EasemobService parses.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UserServer {

	private UserServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("userserver", "CheckPatch", call -> checkPatch(b, call));
		r.on("userserver", "Login", call -> login(b, call));
		r.on("userserver", "LogAction", Crud.save(b, "actions", "已记录"));
		r.on("userserver", "LogError", call -> logError(b, call));
		r.on("userserver", "ChangePassword", call -> changePassword(b, call));
		r.on("userserver", "ResetPassword", call -> resetPassword(b, call));
		r.on("userserver", "SaveOption", call -> saveOption(b, call));
		r.on("userserver", "LogIdea", call -> logIdea(b, call));
		r.on("userserver", "FindFriend", call -> findFriend(b, call));
		r.on("userserver", "FindNear", call -> findNear(b, call));
		r.on("userserver", "FindUser", call -> findUser(b, call));
		r.on("userserver", "AddFriend", call -> addFriend(b, call));
	}

	/**
	 * LogError {Id, Info, MobileModel}: stores the error report (table errors; a report sent again
	 * under its Id replaces it), with the caller when the token names one (a crash before login
	 * sends no ids).
	 */
	static String logError(StandInBackend b, SoapCall call) {
		JsonObject row = call.object();
		Caller c = b.caller(call);
		if (c != null) {
			row.addProperty("EmployeeId", c.employeeId());
			row.addProperty("_CorpId", c.corpId());
		}
		b.store().save("errors", row);
		return Reply.ok("已记录");
	}

	/**
	 * CheckPatch: status "0" when the server offers no version newer than the caller's (token
	 * Version), else "1" (optional) or "2" (forced), with result {Version, Uri, Info}.
	 */
	static String checkPatch(StandInBackend b, SoapCall call) {
		JsonObject update;
		synchronized (b.settings()) {
			update = b.settings().getAsJsonObject("Update").deepCopy();
		}
		JsonObject result = Rows.pick(update, "Version", "Uri", "Info");
		String mode = Rows.str(update, "Mode", "none");
		String mine = call.token("Version");
		boolean newer = compareVersions(Rows.str(update, "Version", "0"), mine == null ? "0" : mine) > 0;
		if ("none".equals(mode) || !newer) {
			return Reply.envelope("0", "当前已是最新版本", result);
		}
		return Reply.envelope("forced".equals(mode) ? "2" : "1", "发现新版本 " + Rows.str(update, "Version"), result);
	}

	/** Serves the package the update setting names (a zip, as an APK is). */
	static void publishPackage(StandInBackend b) {
		JsonObject update;
		synchronized (b.settings()) {
			update = b.settings().getAsJsonObject("Update").deepCopy();
		}
		String uri = Rows.str(update, "Uri");
		if (uri == null) {
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("assets/update.txt"));
			zip.write(("version=" + Rows.str(update, "Version", "") + "\ninfo=" + Rows.str(update, "Info", "") + "\n")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		b.files().put(uri, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	/**
	 * Login {UserName, PassWord = MD5 of the password, IMEI, CCId, MobileModel, LocalDate}: the raw
	 * LoginResponse object, or a plain error text.
	 */
	static String login(StandInBackend b, SoapCall call) {
		String user = call.str("UserName");
		String password = call.str("PassWord");
		if (user == null || password == null) {
			return "请输入用户名和密码";
		}
		JsonObject account = b.store().first("accounts", a -> user.equals(Rows.str(a, "UserName")));
		if (account == null || !password.equalsIgnoreCase(Rows.str(account, "PassWord", ""))) {
			return "用户名或密码错误";
		}
		if ("0".equals(Rows.str(account, "Status"))) {
			return "该账号已停用，请联系管理员";
		}
		Caller c = Caller.of(b.store(), account);
		if (c == null) {
			return "账号信息不完整，请联系管理员";
		}
		b.store().update("accounts", c.accountId(), a -> {
			a.addProperty("LastLogin", Dates.now());
			a.addProperty("IMEI", call.str("IMEI"));
			a.addProperty("MobileModel", call.str("MobileModel"));
		});
		return Reply.json(loginReply(b, c));
	}

	static JsonObject loginReply(StandInBackend b, Caller c) {
		JsonObject corp = c.corp;
		JsonObject r = new JsonObject();
		r.addProperty("AccountId", c.accountId());
		r.addProperty("CorpId", c.corpId());
		r.addProperty("CorpName", Rows.str(corp, "CorpName", ""));
		r.addProperty("EmployeeId", c.employeeId());
		r.addProperty("EmployeeName", c.name());
		r.addProperty("OrgId", Rows.str(c.employee, "OrgId", ""));
		r.addProperty("OrgName", Rows.str(c.employee, "Org", ""));
		r.addProperty("RoleId", Rows.str(c.role, "Id", ""));
		r.addProperty("RoleName", Rows.str(c.role, "Name", ""));
		r.addProperty("IsAdmin", c.isAdmin() ? "1" : "0");
		r.addProperty("IsTrackRole", Rows.str(c.role, "IsTrackRole", "0"));
		for (String key : new String[] { "IsSignMark", "IsSignInPhoto", "IsSignOutPhoto", "PhotoSize", "IsWaterMark",
				"IsNewAgent", "IsInRail", "InRailR", "IsOutRail", "OutRailR", "CorpBiz", "SignTimer", "SignInTime",
				"SignOutTime", "IsOutAgain" }) {
			r.addProperty(key, Rows.str(corp, key, ""));
		}
		if (Rows.toInt(Rows.str(r, "SignTimer"), -1) <= 0) {
			r.addProperty("SignTimer", "5");
		}
		r.add("SignLimit", signLimits(b, c));
		r.addProperty("IsTodayMark", Rows.str(c.account, "IsTodayMark", "0"));
		r.addProperty("IsMark", Rows.str(c.account, "IsMark", "1"));
		r.addProperty("HuiId", Rows.str(c.account, "HuiId", ""));
		String leaderId = Rows.str(c.employee, "LeaderId");
		JsonObject leader = leaderId == null ? null : b.store().find("employees", leaderId);
		r.addProperty("LeaderId", leaderId == null ? "" : leaderId);
		r.addProperty("Leader", leader == null ? "" : Rows.str(leader, "Name", ""));
		r.addProperty("UserId", c.userId());
		r.addProperty("Nick", Rows.str(c.employee, "Nick", c.name()));
		List<JsonObject> menus = menus(b, c);
		r.add("Menu", menuTree(b, menus));
		r.add("Menu2", Rows.pub(menus));
		return r;
	}

	/** The company's sign windows, each marked signed when the employee signed that way today. */
	private static JsonArray signLimits(StandInBackend b, Caller c) {
		JsonArray out = new JsonArray();
		JsonElement limits = c.corp.get("SignLimit");
		if (limits == null || !limits.isJsonArray()) {
			return out;
		}
		String today = Dates.today();
		for (JsonElement e : limits.getAsJsonArray()) {
			JsonObject limit = e.getAsJsonObject().deepCopy();
			String type = "In".equals(Rows.str(limit, "SignType")) ? "0" : "1";
			boolean signed = !b.store().select("signs", s -> c.employeeId().equals(Rows.str(s, "EmployeeId"))
					&& type.equals(Rows.str(s, "Type")) && today.equals(Dates.day(Rows.str(s, "DateTime")))).isEmpty();
			limit.addProperty("IsSigned", signed ? 1 : 0);
			limit.addProperty("IsCloseAlert", 0);
			out.add(limit);
		}
		return out;
	}

	/** The menus the caller's role grants, in the order of the menu table ("*" grants all). */
	static List<JsonObject> menus(StandInBackend b, Caller c) {
		List<String> granted = Rows.strings(c.role, "Menus");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject m : b.store().list("menus")) {
			if (Rows.ofCorp(m, c.corpId()) && (granted.contains("*") || granted.contains(Rows.str(m, "Code")))) {
				if (!m.has("SonMenus")) {
					m.add("SonMenus", new JsonArray());
				}
				m.remove("Id");
				out.add(m);
			}
		}
		return out;
	}

	/** The same menus as a tree: Group1, then Group2, then the entries. */
	private static JsonArray menuTree(StandInBackend b, List<JsonObject> menus) {
		JsonObject names;
		synchronized (b.settings()) {
			names = b.settings().has("MenuGroups") ? b.settings().getAsJsonObject("MenuGroups").deepCopy()
					: new JsonObject();
		}
		Map<String, Map<String, JsonArray>> tree = new LinkedHashMap<String, Map<String, JsonArray>>();
		for (JsonObject m : menus) {
			String g1 = Rows.str(m, "Group1", "");
			String g2 = Rows.str(m, "Group2", g1);
			tree.computeIfAbsent(g1, k -> new LinkedHashMap<String, JsonArray>())
					.computeIfAbsent(g2, k -> new JsonArray()).add(Rows.pub(m));
		}
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Map<String, JsonArray>> g1 : tree.entrySet()) {
			JsonArray groups = new JsonArray();
			for (Map.Entry<String, JsonArray> g2 : g1.getValue().entrySet()) {
				groups.add(node(g2.getKey(), Rows.str(names, g2.getKey(), g2.getKey()), g1.getKey(), g2.getValue()));
			}
			out.add(node(g1.getKey(), Rows.str(names, g1.getKey(), g1.getKey()), g1.getKey(), groups));
		}
		return out;
	}

	private static JsonObject node(String code, String name, String group1, JsonArray sons) {
		JsonObject n = new JsonObject();
		n.addProperty("Code", code);
		n.addProperty("Name", name);
		n.addProperty("Url", "");
		n.addProperty("Group1", group1);
		n.addProperty("Group2", code);
		n.add("SonMenus", sons);
		return n;
	}

	/** ChangePassword {ThisCode = MD5 of the old password, NewCode = the new one}: "1", or the reason as text. */
	static String changePassword(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call, "登录已失效，请重新登录");
		String old = call.str("ThisCode");
		String neu = call.str("NewCode");
		if (old == null || !old.equalsIgnoreCase(Rows.str(c.account, "PassWord", ""))) {
			return "原密码错误";
		}
		if (neu == null) {
			return "新密码不能为空";
		}
		b.store().update("accounts", c.accountId(), a -> a.addProperty("PassWord", md5(neu)));
		return "1";
	}

	/** ResetPassword {UserName, PassWord (plain), Verification}: checks the SMS code sent to the user's mobile. */
	static String resetPassword(StandInBackend b, SoapCall call) {
		String user = call.str("UserName");
		String password = call.str("PassWord");
		String code = call.str("Verification");
		JsonObject account = user == null ? null
				: b.store().first("accounts", a -> user.equals(Rows.str(a, "UserName")));
		if (account == null) {
			return Reply.fail("该手机号尚未注册");
		}
		if (password == null) {
			return Reply.fail("新密码不能为空");
		}
		if (!SmsServer.consume(b, user, code)) {
			return Reply.fail("验证码错误或已过期");
		}
		b.store().update("accounts", Rows.str(account, "Id"), a -> a.addProperty("PassWord", md5(password)));
		return Reply.ok("密码已重置，请使用新密码登录");
	}

	/** SaveOption {IsMark}: whether the user's location may be uploaded. */
	static String saveOption(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		String mark = call.str("IsMark");
		if (!"0".equals(mark) && !"1".equals(mark)) {
			return Reply.fail("参数错误");
		}
		b.store().update("accounts", c.accountId(), a -> a.addProperty("IsMark", mark));
		return Reply.ok("设置成功");
	}

	/** LogIdea {Message}: the user's feedback (table ideas). */
	static String logIdea(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		if (call.str("Message") == null) {
			return Reply.fail("请输入反馈内容");
		}
		Crud.store(b, c, "ideas", call.object());
		return Reply.ok("感谢您的反馈");
	}

	/** FindFriend {Id = chat user id}: {status, msg, result:[{Id, Nick, Tel}]}. */
	static String findFriend(StandInBackend b, SoapCall call) {
		String id = call.str("Id");
		JsonObject me = chatUser(b, id);
		if (me == null) {
			return Reply.envelope("-1", "用户不存在", new JsonArray());
		}
		JsonArray out = new JsonArray();
		for (String friend : friendsOf(b, id)) {
			JsonObject e = chatUser(b, friend);
			if (e != null) {
				out.add(contact(e, true));
			}
		}
		return Reply.result(out);
	}

	/** FindNear {SearchText}: users whose name or mobile contains the text (the caller too: the app refuses adding oneself). */
	static String findNear(StandInBackend b, SoapCall call) {
		String text = call.str("SearchText");
		if (text == null) {
			return Reply.envelope("-1", "请输入姓名或手机号", new JsonArray());
		}
		Caller c = b.caller(call);
		String myId = c == null ? null : c.userId();
		Set<String> friends = myId == null ? new LinkedHashSet<String>() : friendsOf(b, myId);
		JsonArray out = new JsonArray();
		for (JsonObject e : b.store().list("employees")) {
			String uid = Rows.str(e, "UserId");
			if (uid == null || !Rows.search(e, text, "Name", "Nick", "MobilePhone")) {
				continue;
			}
			out.add(contact(e, friends.contains(uid)));
		}
		if (out.size() == 0) {
			return Reply.envelope("-1", "未找到匹配的用户", out);
		}
		return Reply.result(out);
	}

	/** FindUser [{Id}, ...]: {status, msg, result:[{Id, Nick}]} for the known chat ids. */
	static String findUser(StandInBackend b, SoapCall call) {
		JsonArray out = new JsonArray();
		for (JsonElement e : call.array()) {
			String id = e.isJsonObject() ? Rows.str(e.getAsJsonObject(), "Id") : null;
			JsonObject user = chatUser(b, id);
			if (user != null) {
				JsonObject o = new JsonObject();
				o.addProperty("Id", Rows.str(user, "UserId"));
				o.addProperty("Nick", Rows.str(user, "Nick", Rows.str(user, "Name", "")));
				out.add(o);
			}
		}
		return Reply.result(out);
	}

	/** AddFriend {FromId, ToId}: {status, msg}. */
	static String addFriend(StandInBackend b, SoapCall call) {
		String from = call.str("FromId");
		String to = call.str("ToId");
		if (chatUser(b, from) == null || chatUser(b, to) == null) {
			return Reply.fail("用户不存在");
		}
		if (from.equals(to)) {
			return Reply.fail("不能添加自己为好友");
		}
		if (friendsOf(b, from).contains(to)) {
			return Reply.fail("你们已经是好友了");
		}
		JsonObject row = new JsonObject();
		row.addProperty("FromId", from);
		row.addProperty("ToId", to);
		b.store().save("friends", row);
		return Reply.ok("添加好友成功");
	}

	private static JsonObject contact(JsonObject employee, boolean friend) {
		JsonObject o = new JsonObject();
		o.addProperty("Id", Rows.str(employee, "UserId"));
		o.addProperty("Nick", Rows.str(employee, "Nick", Rows.str(employee, "Name", "")));
		o.addProperty("Tel", friend ? Rows.str(employee, "MobilePhone", "") : "");
		return o;
	}

	private static JsonObject chatUser(StandInBackend b, String userId) {
		return userId == null ? null : b.store().first("employees", e -> userId.equals(Rows.str(e, "UserId")));
	}

	static Set<String> friendsOf(StandInBackend b, String userId) {
		Set<String> out = new LinkedHashSet<String>();
		for (JsonObject f : b.store().list("friends")) {
			if (userId.equals(Rows.str(f, "FromId"))) {
				out.add(Rows.str(f, "ToId"));
			} else if (userId.equals(Rows.str(f, "ToId"))) {
				out.add(Rows.str(f, "FromId"));
			}
		}
		return out;
	}

	/** The password as the client sends it at login: MD5 of its UTF-8 bytes, upper-case hex. */
	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02X", x));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Compares dotted versions numerically ("5.1.10" is after "5.1.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Rows.toInt(x[i].replaceAll("\\D", ""), 0) : 0;
			int q = i < y.length ? Rows.toInt(y[i].replaceAll("\\D", ""), 0) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}
}
