// Part of the stand-in backend (stubs/server): who calls, from the SecurityToken's AccountId,
// CorpId and EmployeeId: the account, its employee, company and role as stored.
package standin.backend;

import com.google.gson.JsonObject;

final class Caller {

	final JsonObject account;
	final JsonObject employee;
	final JsonObject corp;
	final JsonObject role;

	private Caller(JsonObject account, JsonObject employee, JsonObject corp, JsonObject role) {
		this.account = account;
		this.employee = employee;
		this.corp = corp;
		this.role = role;
	}

	/** The caller the three ids name together, or null. */
	static Caller of(Store store, String accountId, String corpId, String employeeId) {
		if (accountId == null || corpId == null || employeeId == null) {
			return null;
		}
		JsonObject account = store.find("accounts", accountId);
		if (account == null || !corpId.equals(Rows.str(account, "CorpId"))
				|| !employeeId.equals(Rows.str(account, "EmployeeId")) || "0".equals(Rows.str(account, "Status"))) {
			return null;
		}
		return of(store, account);
	}

	/** The caller an account row names, or null when its employee or company is gone. */
	static Caller of(Store store, JsonObject account) {
		JsonObject employee = store.find("employees", Rows.str(account, "EmployeeId"));
		JsonObject corp = store.find("corps", Rows.str(account, "CorpId"));
		if (employee == null || corp == null) {
			return null;
		}
		JsonObject role = store.find("roles", Rows.str(employee, "RoleId"));
		return new Caller(account, employee, corp, role == null ? new JsonObject() : role);
	}

	String accountId() {
		return Rows.str(account, "Id");
	}

	String corpId() {
		return Rows.str(corp, "Id");
	}

	String employeeId() {
		return Rows.str(employee, "Id");
	}

	String name() {
		return Rows.str(employee, "Name", "");
	}

	/** The chat (Easemob) user id. */
	String userId() {
		return Rows.str(employee, "UserId", "");
	}

	boolean isAdmin() {
		return "1".equals(Rows.str(role, "IsAdmin"));
	}

	/** An admin sees every row of the company; anyone else the rows whose owner is himself. */
	boolean sees(String ownerEmployeeId) {
		return isAdmin() || employeeId().equals(ownerEmployeeId);
	}
}
