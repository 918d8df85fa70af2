// Part of the stand-in backend (stubs/server): layoutserver.asmx, the company's form templates
// (table layouts: Name, FormCode, Line [{Code, Name, InputMode, IsNull, IsSys, Enums:[{Id, Name}]}]).
// FindAll answers the templates of a FormCode as [{Id, Name}]; Find answers one as {Line}. Filled
// forms are saved through workrepserver/Save (Typecode 30, LayoutId, Flexs).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class LayoutServer {

	private LayoutServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("layoutserver", "FindAll", call -> findAll(b, call));
		r.on("layoutserver", "Find", call -> find(b, call));
	}

	/** FindAll {FormCode}: the templates of the form, by name. */
	static String findAll(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		List<JsonObject> rows = b.store().select("layouts", l -> Rows.ofCorp(l, c.corpId())
				&& Rows.is(l, "FormCode", String.valueOf(call.str("FormCode"))));
		JsonArray out = new JsonArray();
		for (JsonObject l : Crud.page(rows, call.object())) {
			out.add(Rows.pick(l, "Id", "Name"));
		}
		return Reply.result(out);
	}

	/** Find {Id, FormCode}: the template's lines. */
	static String find(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject l = b.store().find("layouts", call.str("Id"));
		if (l == null || !Rows.ofCorp(l, c.corpId())) {
			return Reply.fail("没有找到该模板");
		}
		JsonObject form = new JsonObject();
		form.add("Line", l.has("Line") ? l.get("Line").deepCopy() : new JsonArray());
		return Reply.result(form);
	}
}
