// Part of the stand-in backend (stubs/server): the mall the app's order menu reaches. Its API
// (https://www.mall-host.example/open/member/list, POST, header access_token = the caller's chat
// id) lists the mall's retail shops (table shops, without company) nearest first around lat/lng,
// by search, paged: {"code":0,"data":[{id,name,address,range}]}. Its pages on GET are worked
// out from the query: the order page of a shop (www.shop.example/m-weixin/wxapi/order, buyer = the
// shop), and the order queries (www.shop-portal.example/m-weixin/wxapi/orderlist and
// custom.shop-portal.example/m-Android/OrderForSales/Index), which list the orders of the employee
// (uid / employeeId) when the account (t / accountId) is his.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MallServer {

	private MallServer() {
	}

	/** The answer to a request on a mall host, or null when it is none of the mall's. */
	static String answer(StandInBackend b, String verb, String host, String path, String rawQuery, String token) {
		Map<String, String> q = query(rawQuery);
		if ("www.mall-host.example".equals(host) && "/open/member/list".equals(path) && "POST".equals(verb)) {
			return shops(b, q, token);
		}
		if (!"GET".equals(verb)) {
			return null;
		}
		if ("www.shop.example".equals(host) && "/m-weixin/wxapi/order".equals(path)) {
			JsonObject shop = b.store().find("shops", q.get("buyer"));
			String body = shop == null ? "<p>没有找到该门店</p>"
					: "<h2>" + esc(Rows.str(shop, "name", "")) + "</h2><p>" + esc(Rows.str(shop, "address", "")) + "</p>";
			return page("订货", q.get("t"), q.get("uid"), body + "<p>卖家 " + esc(q.getOrDefault("seller", "")) + "</p>", b, false);
		}
		if ("www.shop-portal.example".equals(host) && "/m-weixin/wxapi/orderlist".equals(path)) {
			return page("零售订单查询", q.get("t"), q.get("uid"), "", b, true);
		}
		if ("custom.shop-portal.example".equals(host) && "/m-Android/OrderForSales/Index".equals(path)) {
			return page("定制订单查询", q.get("accountId"), q.get("employeeId"), "", b, true);
		}
		return null;
	}

	private static String shops(StandInBackend b, Map<String, String> q, String token) {
		JsonObject o = new JsonObject();
		if (token == null || b.store().first("employees", e -> token.equals(Rows.str(e, "UserId"))) == null) {
			o.addProperty("code", 401);
			o.addProperty("msg", "access_token无效");
			return Reply.json(o);
		}
		double lat = Rows.toDouble(q.get("lat"), Double.NaN);
		double lng = Rows.toDouble(q.get("lng"), Double.NaN);
		List<JsonObject> shops = b.store().select("shops", s -> Rows.search(s, q.get("search"), "name", "address"));
		if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
			shops.sort(Comparator.comparingDouble(s -> PointServer.distance(s, lat, lng)));
		}
		JsonArray data = new JsonArray();
		for (JsonObject s : Rows.page(shops, q.get("pageIndex"), q.get("pageSize"))) {
			JsonObject shop = new JsonObject();
			shop.addProperty("id", Rows.str(s, "Id"));
			shop.addProperty("name", Rows.str(s, "name", ""));
			shop.addProperty("address", Rows.str(s, "address", ""));
			double d = Double.isNaN(lat) || Double.isNaN(lng) ? Double.MAX_VALUE : PointServer.distance(s, lat, lng);
			shop.addProperty("range", d == Double.MAX_VALUE ? "" : d < 1000 ? (int) d + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", d / 1000));
			data.add(shop);
		}
		o.addProperty("code", 0);
		o.add("data", data);
		return Reply.json(o);
	}

	/** A page for the account's employee: his name, the body and (orders) his orders. */
	private static String page(String title, String accountId, String employeeId, String body, StandInBackend b, boolean orders) {
		JsonObject account = b.store().find("accounts", accountId);
		JsonObject employee = account == null ? null : b.store().find("employees", Rows.str(account, "EmployeeId"));
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body><h1>")
				.append(title).append("</h1>");
		if (employee == null || !Rows.is(employee, "Id", String.valueOf(employeeId))) {
			return sb.append("<p>账号无效</p></body></html>").toString();
		}
		sb.append("<p>").append(esc(Rows.str(employee, "Name", ""))).append("</p>").append(body);
		if (orders) {
			sb.append("<table>");
			for (JsonObject o : b.store().select("orders", o -> Rows.is(o, "EmployeeId", employeeId))) {
				sb.append("<tr><td>").append(esc(Rows.str(o, "DocNo", ""))).append("</td><td>").append(esc(Rows.str(o, "PointName", "")))
						.append("</td><td>").append(esc(Rows.str(o, "Status", ""))).append("</td><td>").append(esc(Rows.str(o, "TradeMoney", "")))
						.append("</td></tr>");
			}
			sb.append("</table>");
		}
		return sb.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
