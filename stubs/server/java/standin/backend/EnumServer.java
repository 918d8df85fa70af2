// Part of the stand-in backend (stubs/server): enumserver.asmx, the company's enum values by type
// code (Channel, CustStatus, LeaveType, Job, ...). FindAll answers {Id, Name, Code, IsPriceZero}
// rows in the envelope (they read as OpcEnum, TypeCodeEnum or IdName), except for the type codes
// the client reads as a raw array (ReasonType, VisitService.getChanelList). FindAll2 answers
// several type codes at once as [{TypeCode, Values}]. FindArea answers the places of one level
// (City of a Province, County of a City, Town of a County, Village of a Town) from the areas table.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class EnumServer {

	/** Type codes whose only client parses a raw [{Id, Name}] array. */
	private static final List<String> RAW = Arrays.asList("ReasonType");

	private EnumServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("enumserver", "FindAll", call -> findAll(b, call));
		r.on("enumserver", "FindAll2", call -> findAll2(b, call));
		r.on("enumserver", "FindArea", call -> findArea(b, call));
	}

	/** The Code of the type's value whose Id is given (a PointType id is a BizType code), else the text as given. */
	static String code(StandInBackend b, Caller c, String type, String id) {
		for (JsonObject row : values(b, c, type, null)) {
			if (Rows.is(row, "Id", String.valueOf(id))) {
				return Rows.str(row, "Code");
			}
		}
		return id;
	}

	/** FindArea {Level, Province, City, County, Town}: [{Id, Name}] of that level under the given parents, by Id. */
	static String findArea(StandInBackend b, SoapCall call) {
		b.requireCaller(call);
		JsonObject req = call.object();
		String level = Rows.str(req, "Level");
		JsonArray out = new JsonArray();
		for (JsonObject row : b.store().list("areas")) {
			if (level != null && level.equals(Rows.str(row, "Level")) && Rows.matchesKeys(row, req, "Level")) {
				out.add(Rows.pick(row, "Id", "Name"));
			}
		}
		return Reply.result(out);
	}

	/** FindAll {TypeCode, SearchText?, PageIndex?, PageSize?}. */
	static String findAll(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		String type = Rows.str(req, "TypeCode");
		if (type == null) {
			return Reply.fail("缺少枚举类型");
		}
		List<JsonObject> rows = values(b, c, type, Rows.str(req, "SearchText"));
		JsonArray out = new JsonArray();
		for (JsonObject row : Crud.page(rows, req)) {
			out.add(value(row));
		}
		return RAW.contains(type) ? Reply.json(out) : Reply.result(out);
	}

	/** FindAll2 {TypeCode: "A,B,C"}: [{TypeCode, Values:[...]}] in the order asked. */
	static String findAll2(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		String codes = call.str("TypeCode");
		if (codes == null) {
			return Reply.fail("缺少枚举类型");
		}
		JsonArray out = new JsonArray();
		for (String type : codes.split(",")) {
			type = type.trim();
			if (type.isEmpty()) {
				continue;
			}
			JsonArray values = new JsonArray();
			for (JsonObject row : values(b, c, type, null)) {
				values.add(value(row));
			}
			JsonObject group = new JsonObject();
			group.addProperty("TypeCode", type);
			group.add("Values", values);
			out.add(group);
		}
		return Reply.result(out);
	}

	private static List<JsonObject> values(StandInBackend b, Caller c, String type, String text) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : b.store().list("enums")) {
			if (type.equals(Rows.str(row, "TypeCode")) && Rows.ofCorp(row, c.corpId())
					&& Rows.search(row, text, "Name", "Code")) {
				out.add(row);
			}
		}
		out.sort((x, y) -> Integer.compare(Rows.toInt(Rows.str(x, "SeqNum"), 0), Rows.toInt(Rows.str(y, "SeqNum"), 0)));
		return out;
	}

	private static JsonObject value(JsonObject row) {
		JsonObject v = new JsonObject();
		v.addProperty("Id", Rows.str(row, "Id"));
		v.addProperty("Name", Rows.str(row, "Name", ""));
		v.addProperty("Code", Rows.str(row, "Code", ""));
		v.addProperty("IsPriceZero", Rows.toInt(Rows.str(row, "IsPriceZero"), 0));
		return v;
	}
}
