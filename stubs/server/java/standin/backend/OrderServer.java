// Part of the stand-in backend (stubs/server): orderserver.asmx, the orders taken for customers
// (table orders, entity.OrderConfirm keys with the list's PointName, Employee and Org; Lines are
// entity.ProductForSo rows, one per product, order category and unit). Status is the text the
// list shows: 开立 (open, still edited), 待审批 (submitted, at an approval step), 已审批, 已退回.
// Init lists the company's products (CategoryId = product line, SearchText, paged) with one line
// per order category (OrderCategory enums; IsPriceZero 1 is a free gift at a fixed price 0) at the
// customer's channel price, carrying the amounts of the caller's open order for the customer
// (OldPointId: that open order moves over from the customer changed from). Save puts one
// product's lines into that open order; FindNew answers it (an empty one when there is none), with
// the customer's contact as receiver and its agent as sender. Submit stores the confirmed order
// (Status "01" stays open, "02" submits it to the approval flow); totals are always worked out from
// the lines: TotalMoney their sum, TradeMoney TotalMoney less DiscountMoney. The flow of a
// submitted order: when it goes through a dealer (SenderId), the dealer's step (AgentApprove, for
// whoever sees the dealer's owner), then the submitter's leader, his leader and so on (Approve);
// without any step it is approved at once. Approve records the reply (FlowRely) and moves on
// ("ok"), refuses ("no") or ends the flow approved ("last"). FindAll lists the orders the caller
// sees, or with Auth "Approve" / "AgentApprove" those waiting at his step; Find answers one order
// (with PageIndex as the bare object with its lines paged) and FindApprove adds its Flow.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;

final class OrderServer {

	static final String OPEN = "开立";
	static final String WAITING = "待审批";
	static final String APPROVED = "已审批";
	static final String REFUSED = "已退回";

	private OrderServer() {
	}

	static void register(StandInBackend b, Router r) {
		r.on("orderserver", "Init", call -> init(b, call));
		r.on("orderserver", "Save", call -> save(b, call));
		r.on("orderserver", "FindNew", call -> findNew(b, call));
		r.on("orderserver", "Find", call -> find(b, call));
		r.on("orderserver", "Submit", call -> submit(b, call));
		r.on("orderserver", "FindAll", call -> findAll(b, call));
		r.on("orderserver", "FindApprove", call -> findApprove(b, call));
		r.on("orderserver", "Approve", call -> approve(b, call));
	}

	/** The caller's open order for the customer, or null. */
	static JsonObject openOrder(StandInBackend b, Caller c, String pointId) {
		return b.store().first("orders", o -> Rows.ofCorp(o, c.corpId()) && Rows.is(o, "PointId", String.valueOf(pointId))
				&& Rows.is(o, "EmployeeId", c.employeeId()) && Rows.is(o, "Status", OPEN));
	}

	private static JsonObject point(StandInBackend b, Caller c, String pointId) {
		JsonObject point = b.store().find("points", pointId);
		if (point == null || !Rows.ofCorp(point, c.corpId())) {
			throw new Failure(Reply.fail("没有找到该客户"));
		}
		return point;
	}

	/** FindInitSoRequest {PointId, OldPointId, CategoryId, SearchText, PageIndex, PageSize}. */
	static String init(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		JsonObject point = point(b, c, Rows.str(req, "PointId"));
		JsonObject order = openOrder(b, c, Rows.str(point, "Id"));
		JsonObject old = Rows.str(req, "OldPointId") == null ? null : openOrder(b, c, Rows.str(req, "OldPointId"));
		if (order == null && old != null) {
			JsonObject fresh = newOrder(c, point);
			for (String k : new String[] { "PointId", "Point", "PointName", "RcvPerson", "RcvPhone", "RcvAddress", "SenderId", "Sender" }) {
				old.add(k, fresh.get(k));
			}
			order = b.store().save("orders", old);
		}
		String line = Rows.str(req, "CategoryId");
		List<JsonObject> products = b.store().select("products", p -> Rows.ofCorp(p, c.corpId())
				&& (line == null || line.equals(Rows.str(p, "CategoryId"))) && Rows.search(p, Rows.str(req, "SearchText"), "Name", "Code", "Spec"));
		JsonArray out = new JsonArray();
		for (JsonObject p : Crud.page(products, req)) {
			String price = price(p, Rows.str(point, "ChannelId"));
			JsonObject so = new JsonObject();
			so.addProperty("ProductId", Rows.str(p, "Id"));
			so.addProperty("ProductName", Rows.str(p, "Name", ""));
			so.addProperty("Spec", Rows.str(p, "Spec", ""));
			so.addProperty("Inv", "");
			JsonArray lines = new JsonArray();
			for (JsonObject kind : categories(b, c)) {
				JsonObject had = null;
				for (JsonElement e : lines(order)) {
					if (Rows.is(e.getAsJsonObject(), "ProductId", Rows.str(p, "Id")) && Rows.is(e.getAsJsonObject(), "CategoryId", Rows.str(kind, "Id"))) {
						had = e.getAsJsonObject();
					}
				}
				JsonObject l = new JsonObject();
				l.addProperty("Id", had == null ? Store.newId() : Rows.str(had, "Id"));
				l.addProperty("CategoryId", Rows.str(kind, "Id"));
				l.addProperty("CategoryName", Rows.str(kind, "Name", ""));
				l.addProperty("UOM", Rows.str(p, "Uom", ""));
				l.addProperty("UOMId", Rows.str(p, "Uom", ""));
				l.addProperty("SalePrice", price);
				l.addProperty("Price", had != null ? Rows.str(had, "Price", "") : free(kind) ? "0" : price);
				l.addProperty("FixPrice", free(kind) ? "1" : "0");
				l.addProperty("FixTotal", free(kind) ? "1" : "0");
				for (String k : new String[] { "Amount", "TotalMoney", "Desc" }) {
					l.addProperty(k, had == null ? "" : Rows.str(had, k, ""));
				}
				lines.add(l);
			}
			so.add("Lines", lines);
			out.add(so);
		}
		return Reply.result(out);
	}

	private static List<JsonObject> categories(StandInBackend b, Caller c) {
		return b.store().select("enums", e -> Rows.is(e, "TypeCode", "OrderCategory") && Rows.ofCorp(e, c.corpId()));
	}

	private static boolean free(JsonObject kind) {
		return "1".equals(Rows.str(kind, "IsPriceZero"));
	}

	/** The product's price for the channel, else its list price. */
	private static String price(JsonObject product, String channelId) {
		JsonElement list = product.get("PriceList");
		if (list != null && list.isJsonArray()) {
			for (JsonElement e : list.getAsJsonArray()) {
				if (Rows.is(e.getAsJsonObject(), "ChannelId", String.valueOf(channelId))) {
					return Rows.str(e.getAsJsonObject(), "Price", "0");
				}
			}
		}
		return Rows.str(product, "Price", "0");
	}

	static JsonArray lines(JsonObject order) {
		JsonElement l = order == null ? null : order.get("Lines");
		return l != null && l.isJsonArray() ? l.getAsJsonArray() : new JsonArray();
	}

	/**
	 * A line as stored: names from the product, a gift's price 0, the amount as sent and the total
	 * as typed where it may be (FixTotal "0"), else price times amount; null without an amount.
	 */
	private static JsonObject line(StandInBackend b, Caller c, JsonObject sent) {
		JsonObject product = b.store().find("products", Rows.str(sent, "ProductId"));
		BigDecimal amount = number(Rows.str(sent, "Amount"));
		if (product == null || !Rows.ofCorp(product, c.corpId()) || amount.signum() <= 0) {
			return null;
		}
		JsonObject kind = null;
		for (JsonObject k : categories(b, c)) {
			if (Rows.is(k, "Id", String.valueOf(Rows.str(sent, "CategoryId")))) {
				kind = k;
			}
		}
		boolean gift = kind != null && free(kind);
		BigDecimal price = gift ? BigDecimal.ZERO : number(Rows.str(sent, "Price"));
		String typed = Rows.str(sent, "TotalMoney");
		BigDecimal total = gift || typed == null ? price.multiply(amount) : number(typed);
		JsonObject l = new JsonObject();
		l.addProperty("Id", Rows.str(sent, "Id", Store.newId()));
		l.addProperty("ProductId", Rows.str(product, "Id"));
		l.addProperty("ProductName", Rows.str(product, "Name", ""));
		l.addProperty("Spec", Rows.str(product, "Spec", ""));
		l.addProperty("UOM", Rows.str(product, "Uom", ""));
		l.addProperty("UOMId", Rows.str(sent, "UOMId", Rows.str(product, "Uom", "")));
		l.addProperty("CategoryId", kind == null ? "" : Rows.str(kind, "Id"));
		l.addProperty("CategoryName", kind == null ? "" : Rows.str(kind, "Name", ""));
		l.addProperty("Price", money(price));
		l.addProperty("Amount", amount.stripTrailingZeros().toPlainString());
		l.addProperty("FreeAmount", "0");
		l.addProperty("TotalMoney", money(total));
		l.addProperty("FixPrice", gift ? "1" : "0");
		l.addProperty("FixTotal", gift ? "1" : "0");
		l.addProperty("Desc", Rows.str(sent, "Desc", ""));
		return l;
	}

	/** TotalMoney the sum of the lines, TradeMoney that less DiscountMoney. */
	private static void totals(JsonObject order) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement e : lines(order)) {
			total = total.add(number(Rows.str(e.getAsJsonObject(), "TotalMoney")));
		}
		BigDecimal discount = number(Rows.str(order, "DiscountMoney"));
		order.addProperty("TotalMoney", money(total));
		order.addProperty("DiscountMoney", money(discount));
		order.addProperty("TradeMoney", money(total.subtract(discount)));
	}

	/** A new open order of the caller for the customer, with its contact as receiver. */
	private static JsonObject newOrder(Caller c, JsonObject point) {
		JsonObject o = new JsonObject();
		o.addProperty("PointId", Rows.str(point, "Id"));
		o.addProperty("Point", Rows.str(point, "Name", ""));
		o.addProperty("PointName", Rows.str(point, "Name", ""));
		o.addProperty("DocDate", Dates.today());
		o.addProperty("Status", OPEN);
		o.addProperty("EmployeeId", c.employeeId());
		o.addProperty("Employee", c.name());
		o.addProperty("Org", Rows.str(c.employee, "Org", ""));
		o.addProperty("RcvPerson", Rows.str(point, "LinkPerson", ""));
		o.addProperty("RcvPhone", Rows.str(point, "MobilePhone", Rows.str(point, "TelePhone", "")));
		o.addProperty("RcvAddress", Rows.str(point, "Address", ""));
		o.addProperty("SenderId", Rows.str(point, "AgentId", ""));
		o.addProperty("Sender", Rows.str(point, "Agent", ""));
		o.addProperty("Description", "");
		o.add("Lines", new JsonArray());
		return o;
	}

	/** {PointId, Lines:[one product's lines]}: they replace that product's lines in the open order. */
	static String save(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject point = point(b, c, call.str("PointId"));
		JsonObject order = openOrder(b, c, Rows.str(point, "Id"));
		if (order == null) {
			order = newOrder(c, point);
		}
		JsonArray sent = call.object().has("Lines") ? call.object().getAsJsonArray("Lines") : new JsonArray();
		JsonArray lines = new JsonArray();
		for (JsonElement e : lines(order)) {
			boolean replaced = false;
			for (JsonElement s : sent) {
				replaced |= Rows.is(s.getAsJsonObject(), "ProductId", String.valueOf(Rows.str(e.getAsJsonObject(), "ProductId")));
			}
			if (!replaced) {
				lines.add(e);
			}
		}
		for (JsonElement s : sent) {
			JsonObject l = line(b, c, s.getAsJsonObject());
			if (l != null) {
				lines.add(l);
			}
		}
		order.add("Lines", lines);
		totals(order);
		store(b, c, order);
		return Reply.ok("保存成功");
	}

	/** The order with the keys of the confirm screen (OrderConfirm) and of the detail (OrderApproveFlow). */
	private static JsonObject shown(StandInBackend b, JsonObject order) {
		JsonObject o = Rows.pub(order);
		JsonObject point = b.store().find("points", Rows.str(order, "PointId"));
		o.addProperty("IsSender", point != null && !"01".equals(Rows.str(point, "BizType")) ? "1" : "0");
		o.addProperty("FixPriceH", "0");
		if (!o.has("FlowRely")) {
			o.add("FlowRely", new JsonArray());
		}
		return o;
	}

	/** FindByIdRequest {PointId}: the caller's open order for the customer, or a new empty one. */
	static String findNew(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject point = point(b, c, call.str("PointId"));
		JsonObject order = openOrder(b, c, Rows.str(point, "Id"));
		JsonObject o = order == null ? newOrder(c, point) : order;
		totals(o);
		return Reply.result(shown(b, o));
	}

	/** An order of the company that the caller sees: his, his staff's as admin, or one he approves. */
	private static JsonObject order(StandInBackend b, Caller c, String id) {
		JsonObject order = b.store().find("orders", id);
		if (order == null || !Rows.ofCorp(order, c.corpId())
				|| !(c.sees(Rows.str(order, "EmployeeId")) || approver(c, order, null))) {
			throw new Failure(Reply.fail("没有找到该订单"));
		}
		return order;
	}

	/** {Id}: the order; with PageIndex the bare order with one page of its lines. */
	static String find(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject order = order(b, c, call.str("Id"));
		if (call.str("PageIndex") != null) {
			JsonObject raw = Rows.pub(order);
			JsonArray page = new JsonArray();
			List<JsonElement> all = new java.util.ArrayList<JsonElement>();
			lines(order).forEach(all::add);
			Crud.page(all, call.object()).forEach(page::add);
			raw.add("Lines", page);
			return Reply.json(raw);
		}
		return Reply.result(shown(b, order));
	}

	/** The confirmed order: open ("01") or submitted ("02"); bare "1" when stored. */
	static String submit(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		JsonObject old = Rows.str(req, "Id") == null ? null : b.store().find("orders", Rows.str(req, "Id"));
		JsonObject point = point(b, c, old != null ? Rows.str(old, "PointId") : Rows.str(req, "PointId"));
		if (old != null && (!Rows.ofCorp(old, c.corpId()) || !c.sees(Rows.str(old, "EmployeeId")))) {
			return "无权修改该订单";
		}
		if (old != null && !Rows.is(old, "Status", OPEN)) {
			return "订单已提交，不能修改";
		}
		JsonObject order = old != null ? old : newOrder(c, point);
		for (String k : new String[] { "RcvPerson", "RcvPhone", "RcvAddress", "Description", "DiscountMoney", "SenderId",
				"Address", "LON", "LAT", "Province", "City", "County", "DocTypeCode" }) {
			if (req.has(k)) {
				order.addProperty(k, Rows.str(req, k, ""));
			}
		}
		JsonObject dealer = b.store().find("points", Rows.str(order, "SenderId"));
		order.addProperty("Sender", dealer == null ? "" : Rows.str(dealer, "Name", ""));
		JsonArray lines = new JsonArray();
		for (JsonElement e : req.has("Lines") ? req.getAsJsonArray("Lines") : new JsonArray()) {
			JsonObject l = line(b, c, e.getAsJsonObject());
			if (l != null) {
				lines.add(l);
			}
		}
		order.add("Lines", lines);
		totals(order);
		if ("02".equals(Rows.str(req, "Status"))) {
			if (lines.size() == 0) {
				return "您还没有订货";
			}
			order.addProperty("DocDate", Dates.today());
			order.add("_Steps", steps(b, c, dealer));
			order.addProperty("_Step", 0);
			order.addProperty("Status", order.getAsJsonArray("_Steps").size() == 0 ? APPROVED : WAITING);
		}
		store(b, c, order);
		return "1";
	}

	/** The approval steps of a new order: the dealer's, then the submitter's leaders upwards. */
	private static JsonArray steps(StandInBackend b, Caller c, JsonObject dealer) {
		JsonArray steps = new JsonArray();
		if (dealer != null) {
			JsonObject s = new JsonObject();
			s.addProperty("Auth", "AgentApprove");
			s.addProperty("OwnerId", Rows.str(dealer, "EmployeeId", ""));
			s.addProperty("Name", Rows.str(dealer, "Name", ""));
			steps.add(s);
		}
		java.util.Set<String> seen = new java.util.HashSet<String>();
		JsonObject e = c.employee;
		while (e != null && Rows.str(e, "LeaderId") != null && seen.add(Rows.str(e, "LeaderId"))) {
			e = b.store().find("employees", Rows.str(e, "LeaderId"));
			if (e != null) {
				JsonObject s = new JsonObject();
				s.addProperty("Auth", "Approve");
				s.addProperty("OwnerId", Rows.str(e, "Id"));
				s.addProperty("Name", Rows.str(e, "Name", ""));
				steps.add(s);
			}
		}
		return steps;
	}

	/** Stores the order, numbered SO<yyyyMMdd><nnn> when new. */
	private static void store(StandInBackend b, Caller c, JsonObject order) {
		if (Rows.str(order, "DocNo") == null) {
			String day = "SO" + Dates.today().replace("-", "");
			int n = b.store().select("orders", o -> Rows.str(o, "DocNo", "").startsWith(day)).size();
			order.addProperty("DocNo", String.format("%s%03d", day, n + 1));
		}
		Crud.store(b, c, "orders", order);
	}

	/** The current step of a waiting order, or null. */
	private static JsonObject step(JsonObject order) {
		JsonElement steps = order.get("_Steps");
		int i = Rows.toInt(Rows.str(order, "_Step"), -1);
		if (!Rows.is(order, "Status", WAITING) || steps == null || i < 0 || i >= steps.getAsJsonArray().size()) {
			return null;
		}
		return steps.getAsJsonArray().get(i).getAsJsonObject();
	}

	/** True when the order waits at a step of the caller (of that Auth, or any when auth is false). */
	private static boolean approver(Caller c, JsonObject order, String auth) {
		JsonObject s = step(order);
		if (s == null || (auth != null && !Rows.is(s, "Auth", auth))) {
			return false;
		}
		return Rows.is(s, "Auth", "AgentApprove") ? c.sees(Rows.str(s, "OwnerId")) : Rows.is(s, "OwnerId", c.employeeId());
	}

	/** FindOrderApproveRequest {Auth, SearchText} or FindInitSoRequest {PointId, SearchText}, paged, by DocDate and DocNo, newest first. */
	static String findAll(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject req = call.object();
		String auth = Rows.str(req, "Auth");
		List<JsonObject> rows = Crud.query(b, c, "orders", req, o -> auth == null ? c.sees(Rows.str(o, "EmployeeId"))
				: approver(c, o, auth), "PointName", "DocNo", "Employee", "Description");
		rows.sort(Comparator.comparing((JsonObject o) -> Rows.str(o, "DocDate", "") + Rows.str(o, "DocNo", "")).reversed());
		JsonArray out = new JsonArray();
		for (JsonObject o : Crud.page(rows, req)) {
			out.add(Rows.pick(o, "Id", "DocNo", "PointId", "PointName", "DocDate", "Employee", "Org", "Status", "TotalMoney", "Description"));
		}
		return Reply.result(out);
	}

	/** {Id}: the order with its Flow: the caller's step, or FlowIndex "-1" and the state as FlowName. */
	static String findApprove(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject order = order(b, c, call.str("Id"));
		JsonObject o = shown(b, order);
		JsonObject flow = new JsonObject();
		JsonObject s = step(order);
		if (approver(c, order, null)) {
			JsonArray steps = order.getAsJsonArray("_Steps");
			int i = Rows.toInt(Rows.str(order, "_Step"), 0);
			boolean last = i == steps.size() - 1;
			flow.addProperty("FlowIndex", String.valueOf(i + 1));
			flow.addProperty("FlowName", Rows.str(s, "Name", ""));
			flow.addProperty("ThisLast", last ? "1" : "0");
			flow.addProperty("IsLast", c.isAdmin() || last ? "1" : "0");
			flow.addProperty("NextTo", last ? "" : Rows.str(steps.get(i + 1).getAsJsonObject(), "Name", ""));
		} else {
			flow.addProperty("FlowIndex", "-1");
			flow.addProperty("FlowName", s == null ? Rows.str(order, "Status", "") : "等待" + Rows.str(s, "Name", "") + "审批");
		}
		o.add("Flow", flow);
		return Reply.result(o);
	}

	/** SaveOrderApproveRequest {DocId, FlowIndex, FlowResult ok|no|last, Reply}. */
	static String approve(StandInBackend b, SoapCall call) {
		Caller c = b.requireCaller(call);
		JsonObject order = order(b, c, call.str("DocId"));
		int i = Rows.toInt(Rows.str(order, "_Step"), -1);
		if (!approver(c, order, null) || !String.valueOf(i + 1).equals(call.str("FlowIndex"))) {
			return Reply.fail("该订单已审批或不在您的审批环节");
		}
		String result = call.str("FlowResult");
		if (!"ok".equals(result) && !"no".equals(result) && !"last".equals(result)) {
			return Reply.fail("请选择审批结果");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("Employee", c.name());
		reply.addProperty("Status", "no".equals(result) ? "不同意" : "同意");
		reply.addProperty("CreatedOn", Dates.now());
		reply.addProperty("Reply", call.str("Reply") == null ? "" : call.str("Reply"));
		JsonArray rely = order.has("FlowRely") ? order.getAsJsonArray("FlowRely") : new JsonArray();
		rely.add(reply);
		order.add("FlowRely", rely);
		boolean end = "last".equals(result) || i + 1 >= order.getAsJsonArray("_Steps").size();
		order.addProperty("Status", "no".equals(result) ? REFUSED : end ? APPROVED : WAITING);
		order.addProperty("_Step", i + 1);
		b.store().save("orders", order);
		return Reply.ok("审批成功");
	}

	static BigDecimal number(String s) {
		try {
			return s == null ? BigDecimal.ZERO : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
