// Part of the stand-in backend (stubs/server): reading, filtering and paging stored JSON rows the
// way the FindAll methods do.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Rows {

	/** Request keys that are no filters on a row's own key. */
	static final Set<String> NOT_FILTERS = new HashSet<String>(
			Arrays.asList("PageIndex", "PageSize", "SearchText", "ModifiedOn", "Auth"));

	private Rows() {
	}

	/** A value as text: null when absent, JSON null or blank; objects and arrays as JSON. */
	static String str(JsonObject o, String key) {
		if (o == null) {
			return null;
		}
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
		return s.trim().isEmpty() ? null : s;
	}

	/** A value as text, or the fallback. */
	static String str(JsonObject o, String key, String fallback) {
		String s = str(o, key);
		return s == null ? fallback : s;
	}

	static boolean is(JsonObject o, String key, String value) {
		return value.equals(str(o, key));
	}

	/** A copy without the server's own "_" keys, as the client gets it. */
	static JsonObject pub(JsonObject row) {
		JsonObject out = new JsonObject();
		for (String key : row.keySet()) {
			if (!key.startsWith("_")) {
				out.add(key, row.get(key).deepCopy());
			}
		}
		return out;
	}

	static JsonArray pub(Collection<JsonObject> rows) {
		JsonArray out = new JsonArray();
		for (JsonObject row : rows) {
			out.add(pub(row));
		}
		return out;
	}

	/** A copy holding only the given keys (absent ones as ""). */
	static JsonObject pick(JsonObject row, String... keys) {
		JsonObject out = new JsonObject();
		for (String key : keys) {
			out.addProperty(key, str(row, key, ""));
		}
		return out;
	}

	/**
	 * The generic FindAll filter: every non-empty request value whose key the row also has must
	 * equal the row's value (keys in NOT_FILTERS and keys the row lacks are no filter).
	 */
	static boolean matchesKeys(JsonObject row, JsonObject request, String... ignored) {
		Set<String> skip = new HashSet<String>(Arrays.asList(ignored));
		for (String key : request.keySet()) {
			if (NOT_FILTERS.contains(key) || skip.contains(key) || !row.has(key)) {
				continue;
			}
			JsonElement want = request.get(key);
			if (want == null || want.isJsonNull() || !want.isJsonPrimitive()) {
				continue;
			}
			String w = want.getAsString().trim();
			if (w.isEmpty()) {
				continue;
			}
			if (!w.equals(str(row, key))) {
				return false;
			}
		}
		return true;
	}

	/** True when text is empty or any of the fields contains it (case-insensitive). */
	static boolean search(JsonObject row, String text, String... fields) {
		if (text == null || text.trim().isEmpty()) {
			return true;
		}
		String t = text.trim().toLowerCase(Locale.ROOT);
		for (String f : fields) {
			String v = str(row, f);
			if (v != null && v.toLowerCase(Locale.ROOT).contains(t)) {
				return true;
			}
		}
		return false;
	}

	/** True for rows of the company and for shared rows (rows without _CorpId). */
	static boolean ofCorp(JsonObject row, String corpId) {
		String c = str(row, "_CorpId");
		return c == null || c.equals(corpId);
	}

	/**
	 * One page: PageIndex counts from 1; a PageIndex or PageSize that is missing, not a number or
	 * "-1" gives every row.
	 */
	static <T> List<T> page(List<T> rows, String pageIndex, String pageSize) {
		int index = toInt(pageIndex, -1);
		int size = toInt(pageSize, -1);
		if (index < 0 || size <= 0) {
			return rows;
		}
		int from = Math.max(index, 1) - 1;
		from = from * size;
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	static int toInt(String s, int fallback) {
		if (s == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static double toDouble(String s, double fallback) {
		if (s == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The texts of a JSON array of strings (an absent key gives an empty list). */
	static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<String>();
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonPrimitive()) {
					out.add(x.getAsString());
				}
			}
		}
		return out;
	}
}
