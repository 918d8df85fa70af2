// Part of the stand-in backend (stubs/server): stockserver.asmx, the stock counts taken at a
// customer (pojo.Stock documents in table stocks: Id, PointId, Point, DocDate, Lines of
// StockInfo{ProductName, Spec, UOM, Item:[StockInfoItem]}). Init answers the caller's document of
// the day at the customer, or a new one, with a line per product (by CategoryId = product line and
// SearchText, paged): the counted items already saved, else a purchase row (ColumnType "1", with
// price) and a stock row (ColumnType "2", with date). Save stores the document; FindAll lists a
// customer's documents by date range, newest first; Find answers one.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class StockServer {

	private StockServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("stockserver", "Init", call -> init(b, call));
		r.on("stockserver", "Save", call -> save(b, call));
		r.on("stockserver", "FindAll", call -> findAll(b, call));
		r.on("stockserver", "Find", Crud.find(b, "stocks"));
	}

	static String init(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		String pointId = Rows.str(req, "PointId", "");
		String day = Dates.day(Rows.str(req, "DocDate"));
		JsonObject point = b.store().find("points", pointId);
		if (point == null || day == null) {
			return Reply.fail("没有找到该客户");
		}
		JsonObject doc = b.store().first("stocks", s -> Rows.is(s, "PointId", pointId)
				&& Rows.is(s, "EmployeeId", c.employeeId()) && day.equals(Dates.day(Rows.str(s, "DocDate"))));
		String category = Rows.str(req, "CategoryId");
		List<JsonObject> products = b.store().select("products", p -> Rows.ofCorp(p, c.corpId())
				&& (category == null || category.equals(Rows.str(p, "CategoryId")))
				&& Rows.search(p, Rows.str(req, "SearchText"), "Name", "Code", "Spec"));
		JsonArray lines = new JsonArray();
		for (JsonObject p : Crud.page(products, req)) {
			JsonObject line = new JsonObject();
			line.addProperty("ProductName", Rows.str(p, "Name", ""));
			line.addProperty("Spec", Rows.str(p, "Spec", ""));
			line.addProperty("UOM", Rows.str(p, "Uom", ""));
			JsonArray items = savedItems(doc, Rows.str(p, "Id"));
			if (items.size() == 0) {
				items.add(item(p, "进货", "1", Rows.str(p, "Price", "")));
				items.add(item(p, "库存", "2", ""));
			}
			line.add("Item", items);
			lines.add(line);
		}
		JsonObject stock = new JsonObject();
		stock.addProperty("Id", doc == null ? Store.newId() : Rows.str(doc, "Id"));
		stock.addProperty("PointId", pointId);
		stock.addProperty("Point", Rows.str(point, "Name", ""));
		stock.addProperty("DocDate", day);
		stock.add("Lines", lines);
		return Reply.result(stock);
	}

	private static JsonObject item(JsonObject product, String column, String type, String price) {
		JsonObject i = new JsonObject();
		i.addProperty("Id", Store.newId());
		i.addProperty("CategoryId", Rows.str(product, "Id"));
		i.addProperty("Column", column);
		i.addProperty("ColumnType", type);
		i.addProperty("Amount", "");
		i.addProperty("Price", price);
		i.addProperty("SpanDate", "");
		i.addProperty("ValidDate", "");
		return i;
	}

	/** The items of the document saved for the product (items carry the product as CategoryId). */
	private static JsonArray savedItems(JsonObject doc, String productId) {
		JsonArray out = new JsonArray();
		if (doc != null && doc.get("Lines") != null && doc.get("Lines").isJsonArray()) {
			for (JsonElement line : doc.getAsJsonArray("Lines")) {
				JsonElement items = line.getAsJsonObject().get("Item");
				if (items != null && items.isJsonArray()) {
					for (JsonElement i : items.getAsJsonArray()) {
						if (Rows.is(i.getAsJsonObject(), "CategoryId", productId)) {
							out.add(i.deepCopy());
						}
					}
				}
			}
		}
		return out;
	}

	/** Stock {Id, PointId, Point, DocDate, Lines}: the caller's document, lines merged by product. */
	static String save(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject stock = call.object();
		JsonObject point = b.store().find("points", Rows.str(stock, "PointId", ""));
		if (point == null || !Rows.ofCorp(point, c.corpId())) {
			return Reply.fail("没有找到该客户");
		}
		JsonObject old = b.store().find("stocks", Rows.str(stock, "Id", ""));
		if (old != null && !c.employeeId().equals(Rows.str(old, "EmployeeId"))) {
			return Reply.fail("无权修改该单据");
		}
		JsonArray lines = stock.has("Lines") && stock.get("Lines").isJsonArray() ? stock.getAsJsonArray("Lines") : new JsonArray();
		if (old != null && old.get("Lines") != null) {
			for (JsonElement line : old.getAsJsonArray("Lines")) {
				boolean sent = false;
				for (JsonElement l : lines) {
					sent |= Rows.is(l.getAsJsonObject(), "ProductName", Rows.str(line.getAsJsonObject(), "ProductName", ""));
				}
				if (!sent) {
					lines.add(line);
				}
			}
		}
		stock.add("Lines", lines);
		stock.addProperty("Point", Rows.str(point, "Name", ""));
		stock.remove("EmployeeId");
		Crud.store(b, c, "stocks", stock);
		return Reply.ok("保存成功");
	}

	/** FindByIdRequest {PointId, StartDate, EndDate}: the documents the caller sees, newest first, paged. */
	static String findAll(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		List<JsonObject> rows = b.store().select("stocks", s -> Rows.ofCorp(s, c.corpId()) && c.sees(Rows.str(s, "EmployeeId"))
				&& Rows.is(s, "PointId", Rows.str(req, "PointId", ""))
				&& Dates.dayIn(Rows.str(s, "DocDate"), Rows.str(req, "StartDate"), Rows.str(req, "EndDate")));
		rows.sort((x, y) -> Rows.str(y, "DocDate", "").compareTo(Rows.str(x, "DocDate", "")));
		return Reply.result(Rows.pub(Crud.page(rows, req)));
	}
}
