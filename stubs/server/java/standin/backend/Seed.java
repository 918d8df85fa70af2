// Part of the stand-in backend (stubs/server): loads the one seed file (standin/backend-seed.json)
// into the store. "Tables" holds rows per table as stored; "Enums" the enum values per type code;
// "VisitSteps" the visit steps per channel; "Settings" the server's settings. In texts, {{now}},
// {{today}} and {{today-N}} / {{today+N}} stand for the current time and dates near today.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Seed {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(now|today)(?:([+-])(\\d+))?\\}\\}");

	private Seed() {
	}

	/** Fills the store from a class-path resource (or a file path); returns the settings. */
	static JsonObject load(String resource, Store store) {
		JsonObject seed = expand(read(resource)).getAsJsonObject();
		JsonObject tables = seed.has("Tables") ? seed.getAsJsonObject("Tables") : new JsonObject();
		for (Map.Entry<String, JsonElement> t : tables.entrySet()) {
			for (JsonElement row : t.getValue().getAsJsonArray()) {
				store.load(t.getKey(), row.getAsJsonObject());
			}
		}
		if (seed.has("Enums")) {
			for (Map.Entry<String, JsonElement> type : seed.getAsJsonObject("Enums").entrySet()) {
				int seq = 0;
				for (JsonElement v : type.getValue().getAsJsonArray()) {
					JsonObject row = v.getAsJsonObject().deepCopy();
					row.addProperty("TypeCode", type.getKey());
					row.addProperty("SeqNum", ++seq);
					store.load("enums", row);
				}
			}
		}
		if (seed.has("VisitSteps")) {
			for (JsonElement set : seed.getAsJsonArray("VisitSteps")) {
				JsonObject s = set.getAsJsonObject();
				for (JsonElement channel : s.getAsJsonArray("ChannelIds")) {
					JsonObject row = new JsonObject();
					row.add("ChannelId", channel);
					row.add("StepList", s.get("StepList").deepCopy());
					if (s.has("_CorpId")) {
						row.add("_CorpId", s.get("_CorpId"));
					}
					store.load("steps", row);
				}
			}
		}
		return seed.has("Settings") ? seed.getAsJsonObject("Settings") : new JsonObject();
	}

	private static JsonElement read(String resource) {
		try {
			Path file = Paths.get(resource);
			if (Files.isRegularFile(file)) {
				try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					return JsonParser.parseReader(r);
				}
			}
			InputStream in = Seed.class.getClassLoader().getResourceAsStream(resource);
			if (in == null) {
				throw new IllegalStateException("seed not found on the class path: " + resource);
			}
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return JsonParser.parseReader(r);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read seed " + resource, e);
		}
	}

	private static JsonElement expand(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject out = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				out.add(x.getKey(), expand(x.getValue()));
			}
			return out;
		}
		if (e.isJsonArray()) {
			JsonArray out = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				out.add(expand(x));
			}
			return out;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			Matcher m = PLACEHOLDER.matcher(s);
			if (!m.find()) {
				return e;
			}
			StringBuffer sb = new StringBuffer();
			do {
				String value;
				if ("now".equals(m.group(1))) {
					value = Dates.now();
				} else {
					int n = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
					value = Dates.todayPlus("-".equals(m.group(2)) ? -n : n);
				}
				m.appendReplacement(sb, value);
			} while (m.find());
			m.appendTail(sb);
			return new JsonPrimitive(sb.toString());
		}
		return e;
	}
}
