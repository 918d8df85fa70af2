// Part of the stand-in backend (stubs/server): one SOAP request as the client sends it: the file
// (userserver, ...), the method, the <model> JSON text and the SecurityToken header values.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class SoapCall {

	final String file;
	final String method;
	/** The <model> text, or null when the body had no model. */
	final String model;
	private final Map<String, String> token;
	private JsonElement parsed;

	SoapCall(String file, String method, String model, Map<String, String> token) {
		this.file = file;
		this.method = method;
		this.model = model;
		this.token = token;
	}

	/** A SecurityToken value (AccountId, CorpId, EmployeeId, Version, Product, OS, Language, Key); empty text is null. */
	String token(String name) {
		String v = token.get(name);
		return v == null || v.trim().isEmpty() ? null : v.trim();
	}

	/** The model as a JSON object; an empty object when it is absent or not an object. */
	JsonObject object() {
		JsonElement e = parsed();
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** The model as a JSON array; an empty array when it is absent or not an array. */
	JsonArray array() {
		JsonElement e = parsed();
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** A model value as text, null when absent, JSON null or blank. */
	String str(String key) {
		return Rows.str(object(), key);
	}

	private JsonElement parsed() {
		if (parsed == null && model != null && !model.trim().isEmpty()) {
			try {
				parsed = JsonParser.parseString(model);
			} catch (RuntimeException e) {
				throw new Failure(Reply.fail("请求数据格式错误"));
			}
		}
		return parsed;
	}
}
