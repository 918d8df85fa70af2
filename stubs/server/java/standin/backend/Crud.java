// Part of the stand-in backend (stubs/server): the generic Save / FindAll / Find methods over one
// table, scoped to the caller's company. A method with its own rules builds on query() and page().
package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class Crud {

	private Crud() {
	}

	/**
	 * Save: stores the posted model as a row of the caller's company (a new Id when it has none;
	 * the caller as EmployeeId/Employee when it names no owner) and answers the SaveResponse.
	 */
	static Handler save(StandInBackend b, String table, String okMsg) {
		return call -> {
			Caller c = b.requireCaller(call);
			store(b, c, table, call.object());
			return Reply.ok(okMsg);
		};
	}

	/**
	 * FindAll: the company's rows matching the request's keys and SearchText over the fields, not
	 * deleted (IsDelete "1") and, when the request has a ModifiedOn, changed after it; paged.
	 */
	static Handler findAll(StandInBackend b, String table, String... searchFields) {
		return call -> {
			Caller c = b.requireCaller(call);
			JsonObject req = call.object();
			String since = Rows.str(req, "ModifiedOn");
			List<JsonObject> rows = query(b, c, table, req, r -> !"1".equals(Rows.str(r, "IsDelete"))
					&& (since == null || Dates.after(Rows.str(r, "ModifiedOn"), since)), searchFields);
			return Reply.result(Rows.pub(page(rows, req)));
		};
	}

	/** Find: one row of the company by the request's Id. */
	static Handler find(StandInBackend b, String table) {
		return call -> {
			Caller c = b.requireCaller(call);
			JsonObject row = b.store().find(table, call.str("Id"));
			if (row == null || !Rows.ofCorp(row, c.corpId())) {
				return Reply.fail("没有找到该记录");
			}
			return Reply.result(Rows.pub(row));
		};
	}

	static JsonObject store(StandInBackend b, Caller c, String table, JsonObject model) {
		JsonObject row = model.deepCopy();
		row.remove("PageIndex");
		row.remove("PageSize");
		if (Rows.str(row, "EmployeeId") == null) {
			row.addProperty("EmployeeId", c.employeeId());
			row.addProperty("Employee", c.name());
		}
		JsonObject old = b.store().find(table, Rows.str(row, "Id"));
		if (old != null && !Rows.ofCorp(old, c.corpId())) {
			throw new Failure(Reply.fail("无权修改该记录"));
		}
		row.addProperty("_CorpId", c.corpId());
		return b.store().save(table, row);
	}

	/** The company's rows that pass the generic key filter, SearchText and the extra test. */
	static List<JsonObject> query(StandInBackend b, Caller c, String table, JsonObject req,
			Predicate<JsonObject> extra, String... searchFields) {
		String text = Rows.str(req, "SearchText");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : b.store().list(table)) {
			if (Rows.ofCorp(row, c.corpId()) && Rows.matchesKeys(row, req) && Rows.search(row, text, searchFields)
					&& extra.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	static <T> List<T> page(List<T> rows, JsonObject req) {
		return Rows.page(rows, Rows.str(req, "PageIndex"), Rows.str(req, "PageSize"));
	}
}
