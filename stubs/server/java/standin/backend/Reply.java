// Part of the stand-in backend (stubs/server): the reply texts. Most methods answer the envelope
// {"status":..,"msg":..,"result":..} (lower-case keys); a save answers {"status":"1","msg":..,"result":"1"},
// a failure {"status":"0","msg":<text>,"result":<text>}.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class Reply {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private Reply() {
	}

	static String envelope(String status, String msg, JsonElement result) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg == null ? "" : msg);
		o.add("result", result == null ? JsonNull.INSTANCE : result);
		return GSON.toJson(o);
	}

	/** A successful save or change. */
	static String ok(String msg) {
		return envelope("1", msg, new JsonPrimitive("1"));
	}

	/** A successful query carrying its result. */
	static String result(JsonElement result) {
		return envelope("1", "", result);
	}

	static String result(String msg, JsonElement result) {
		return envelope("1", msg, result);
	}

	static String fail(String msg) {
		return envelope("0", msg, new JsonPrimitive(msg));
	}

	static String json(JsonElement e) {
		return GSON.toJson(e);
	}
}
