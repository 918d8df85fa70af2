// Part of the stand-in backend (stubs/server): the in-memory data, one list of JSON rows per
// table, in insertion order. Rows use the app's JSON keys; keys starting with "_" are the server's
// own (such as _CorpId, the company a row belongs to) and are never sent to the client. Every row
// has an "Id"; rows handed out are copies.
package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class Store {

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();

	/** Every row of a table. */
	public synchronized List<JsonObject> list(String table) {
		return select(table, r -> true);
	}

	/** The row with this Id, or null. */
	public synchronized JsonObject find(String table, String id) {
		JsonObject row = row(table, id);
		return row == null ? null : row.deepCopy();
	}

	/** The rows a test selects. */
	public synchronized List<JsonObject> select(String table, Predicate<JsonObject> filter) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (filter.test(row)) {
				out.add(row.deepCopy());
			}
		}
		return out;
	}

	/** The first row a filter selects, or null. */
	public synchronized JsonObject first(String table, Predicate<JsonObject> filter) {
		for (JsonObject row : table(table)) {
			if (filter.test(row)) {
				return row.deepCopy();
			}
		}
		return null;
	}

	/**
	 * Stores a row: a new one when it has no Id or an unknown one (an Id is assigned), otherwise it
	 * replaces the stored row's keys with the given ones; its CreatedOn and the keys not given stay.
	 * Stamps CreatedOn (new rows) and ModifiedOn. Returns a copy of the stored row.
	 */
	public synchronized JsonObject save(String table, JsonObject given) {
		JsonObject row = given.deepCopy();
		String id = Rows.str(row, "Id");
		JsonObject old = id == null ? null : row(table, id);
		String now = Dates.now();
		if (old == null) {
			if (id == null) {
				row.addProperty("Id", newId());
			}
			if (Rows.str(row, "CreatedOn") == null) {
				row.addProperty("CreatedOn", now);
			}
			row.addProperty("ModifiedOn", now);
			table(table).add(row);
			return row.deepCopy();
		}
		for (String key : row.keySet()) {
			if (!"CreatedOn".equals(key) && !"Id".equals(key)) {
				old.add(key, row.get(key));
			}
		}
		old.addProperty("ModifiedOn", now);
		return old.deepCopy();
	}

	/** Changes a stored row in place and stamps ModifiedOn; returns a copy, or null when there is no such row. */
	public synchronized JsonObject update(String table, String id, Consumer<JsonObject> change) {
		JsonObject row = row(table, id);
		if (row == null) {
			return null;
		}
		change.accept(row);
		row.addProperty("ModifiedOn", Dates.now());
		return row.deepCopy();
	}

	/** Adds seed rows as given (an Id is assigned to rows without one). */
	synchronized void load(String table, JsonObject row) {
		JsonObject copy = row.deepCopy();
		if (Rows.str(copy, "Id") == null) {
			copy.addProperty("Id", newId());
		}
		table(table).add(copy);
	}

	public synchronized boolean delete(String table, String id) {
		JsonObject row = row(table, id);
		return row != null && table(table).remove(row);
	}

	static String newId() {
		return UUID.randomUUID().toString();
	}

	private JsonObject row(String table, String id) {
		if (id == null) {
			return null;
		}
		for (JsonObject row : table(table)) {
			if (id.equals(Rows.str(row, "Id"))) {
				return row;
			}
		}
		return null;
	}

	private List<JsonObject> table(String name) {
		List<JsonObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			tables.put(name, t);
		}
		return t;
	}
}
