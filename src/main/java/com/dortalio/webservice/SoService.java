/*
 * Talks to the SOAP "orderserver" for sales orders: it loads product and category lines, lists
 * order headers, saves order lines, and loads and submits a full order. Each method creates a
 * SoapService for one server method, usually passes three header values (account, corp, employee
 * id from Header), sends a JSON string under the body key "model", and parses the string reply
 * with org.json or GsonUtils. One lazily created instance holds the OPCApplication from the first
 * getInstance call, which the Header lookups use. Exceptions are caught and never rethrown.
 * Methods return empty lists, partly filled results or fixed status strings instead.
 */
package com.dortalio.webservice;

import android.util.Log;

import com.dortalio.entity.Category;
import com.dortalio.entity.Header;
import com.dortalio.entity.InvHeader;
import com.dortalio.entity.OrderConfirm;
import com.dortalio.entity.ProductForSo;
import com.dortalio.entity.SoListItem;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.SoHeader;
import com.dortalio.response.SoListResponse;
import com.dortalio.util.GetWebService;
import com.dortalio.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoService {
	/**
	 * Shared page size for every paged request. It is sent as the string "20" by getProductForSo
	 * and as the number 20 by getProductForSoById, getSoList and getSoList2.
	 */
	private static int PageSize = 20;//每页20条数据
	public OPCApplication opcApplication;

	private static SoService soService;

	private SoService() {
	}

	/**
	 * Only the first call stores its argument; later calls return the same instance and ignore the
	 * OPCApplication they pass.
	 */
	public static SoService getInstance(OPCApplication opcApplication) {
		if (soService == null) {
			soService = new SoService();
			soService.opcApplication = opcApplication;
		}
		return soService;
	}

	/**
	 * Calls orderserver/Init for one page of products filtered by point, search text and category.
	 * The reply is a JSON array of products, and each product's nested "Lines" become its Category
	 * list.
	 */
	public ArrayList<ProductForSo> getProductForSo(String pointId, String search,
			String pageIndex, String categoryId) {
		ArrayList<ProductForSo> productForSoList = new ArrayList<ProductForSo>();
		try {
			SoapService s = GetWebService.SoapService("orderserver", "Init");
			List<String> headers = new ArrayList<String>();
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			JSONObject param = new JSONObject();
			param.put("PointId", pointId);
			param.put("SearchText", search);
			param.put("PageSize", "" + PageSize);//每页数据量
			param.put("PageIndex", pageIndex);
			param.put("CategoryId", categoryId);
			bodys.put("model", param.toString());
			String json = s.getResponseWebSerivce(headers, bodys);
			// Any reply containing "{" is parsed as an array. A reply that is an object rather
			// than an array throws, and the catch returns whatever products were added before the
			// failure, possibly none.
			if (json != null && json.contains("{")) {
				JSONArray jsonArray = new JSONArray(json);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String productId = jsonObject.getString("ProductId");//产品id
					String productName = jsonObject.getString("ProductName");//产品名称
					String spec = jsonObject.getString("Spec");
					String inv = jsonObject.getString("Inv");
					JSONArray jsonArrayson = jsonObject.getJSONArray("Lines");
					List<Category> list = new ArrayList<Category>();
					// A missing key in any line throws from getString, so one malformed line ends
					// parsing for the whole page.
					for (int j = 0; j < jsonArrayson.length(); j++) {
						Category c1 = new Category();
						JSONObject jsonObjectSon = jsonArrayson.getJSONObject(j);
						c1.setNum(jsonObjectSon.getString("Amount"));//数量
						c1.setCategoryId(jsonObjectSon.getString("CategoryId"));
						c1.setName(jsonObjectSon.getString("CategoryName"));
						c1.setFixPrice(jsonObjectSon.getString("FixPrice"));
						c1.setPrice(jsonObjectSon.getString("Price"));
						c1.setSalePrice(jsonObjectSon.getString("SalePrice"));
						c1.setUom(jsonObjectSon.getString("UOM"));
						c1.setuOMId(jsonObjectSon.getString("UOMId"));
						c1.setTotalMoney(jsonObjectSon.getString("TotalMoney"));
						c1.setFixTotal(jsonObjectSon.getString("FixTotal"));
						c1.setDesc(jsonObjectSon.getString("Desc"));
						list.add(c1);
					}
					// Only product id, name, spec and inventory come from the top level here; the
					// constructor's other slots get empty strings, and prices and amounts live in
					// the categories.
					ProductForSo so = new ProductForSo("", productId, productName, spec, "", "", "", "", inv);
					so.setCategorys(list);
					productForSoList.add(so);
				}
			}

		} catch (Exception e) {
		}
		return productForSoList;

	}

	/**
	 * Calls orderserver/Find for one order id and reads the order lines from the "Lines" array of
	 * the reply object. Each line becomes one ProductForSo.
	 */
	public ArrayList<ProductForSo> getProductForSoById(String soId, String pageIndex) {
		ArrayList<ProductForSo> productForSoList = new ArrayList<ProductForSo>();
		try {
			SoapService s = GetWebService.SoapService("orderserver", "Find");
			List<String> headers = new ArrayList<String>();
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			
			//订单
			JSONObject param = new JSONObject();
			param.put("Id", soId);
			param.put("PageIndex", pageIndex);
			param.put("PageSize", PageSize);
			bodys.put("model", param.toString());
			String json = s.getResponseWebSerivce(headers, bodys);
			if (json != null && json.contains("{")) {
				JSONObject jsonO = new JSONObject(json);
				JSONArray jsonArray = jsonO.getJSONArray("Lines");
				
				//订单项
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.getString("Id");
					String amount = jsonObject.getString("Amount");
					String productId = jsonObject.getString("ProductId");
					String productName = jsonObject.getString("ProductName");
					String freeAmount = jsonObject.getString("FreeAmount");
					String spec = jsonObject.getString("Spec");
					String uom = jsonObject.getString("UOM");
					String price = jsonObject.getString("Price");
					String categoryId = jsonObject.getString("CategoryId");
					String categoryName = jsonObject.getString("CategoryName");
					String fixPrice = jsonObject.getString("FixPrice");
					String soTotalMoney = jsonObject.getString("TotalMoney");
					String soFixTotal = jsonObject.getString("FixTotal");
					String soDesc = jsonObject.getString("Desc");
					// Only amount and free amount turn the literal text "null" into an empty
					// string; the other fields keep "null" as text.
					ProductForSo so = new ProductForSo(id, productId, productName, spec, uom,
							amount.equals("null") ? "" : amount,
							freeAmount.equals("null") ? "" : freeAmount, price, categoryId, categoryName);
					so.setFixPrice(fixPrice);
					so.setTotalMoney(soTotalMoney);
					so.setFixTotal(soFixTotal);
					so.setDesc(soDesc);
					productForSoList.add(so);
				}
			}

		} catch (Exception e) {
		}
		return productForSoList;
	}

	/**
	 * Unlike most methods here, this request sends no header values. params[0] is the point id and
	 * params[1] is the page index; with fewer than two arguments the index error is caught and an
	 * empty list is returned.
	 */
	public List<SoHeader> getSoList(String... params) {
		List<SoHeader> list = new ArrayList<SoHeader>();
		try {
			SoapService s = GetWebService.SoapService("orderserver", "FindAll");
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			JSONObject param = new JSONObject();
			param.put("PointId", params[0]);
			param.put("PageIndex", params[1]);
			param.put("PageSize", PageSize);
			bodys.put("model", param.toString());
			String json = s.getResponseWebSerivce(bodys);
			if (json != null && json.contains("{")) {
				// The list comes straight from SoListResponse.getResult, replacing the empty
				// default.
				SoListResponse response = GsonUtils.fromJson(json, SoListResponse.class);
				list = response.getResult();
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * The argument order differs from getSoList: params[0] is the page index and params[1] is the
	 * search text.
	 */
	public ArrayList<SoHeader> getSoList2(String... params) {
		ArrayList<SoHeader> list = new ArrayList<SoHeader>();
		try {
			SoapService s = GetWebService.SoapService("orderserver",
					"FindAll");
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			JSONObject param = new JSONObject();
			param.put("PageIndex", params[0]);
			// org.json drops a key whose value is put as null, so this request carries no PointId
			// at all.
			param.put("PointId", null);
			param.put("SearchText", params[1]);
			param.put("PageSize", PageSize);
			bodys.put("model", param.toString());
			String json = s.getResponseWebSerivce(bodys);
			if (json != null && json.contains("{")) {
				SoListResponse response = GsonUtils.fromJson(json, SoListResponse.class);
				// If getResult yields a List that is not an ArrayList, the cast throws and the
				// caught exception leaves the empty list as the result.
				list = (ArrayList<SoHeader>) response.getResult();
			}
		} catch (Exception e) {
		}
		return list;
	}

	public ArrayList<SoListItem> getSoListItem(String... param) {
		ArrayList<SoListItem> list = new ArrayList<SoListItem>();
		return list;
	}

	/**
	 * Posts an order header and its product lines to orderserver/Save. It returns the success text
	 * only when the reply is exactly "1"; a null reply throws at equals, and the initial failure
	 * text is returned.
	 */
	public String save(InvHeader invHeader, ArrayList<ProductForSo> list) {
		String resultStr = "提交失败";
		try {
			SoapService s = GetWebService.SoapService("orderserver", "Save");
			List<String> headers = new ArrayList<String>();
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			JSONObject param = new JSONObject();
			param.put("Id", invHeader.getId());
			param.put("PointId", invHeader.getPointId());
			param.put("DocDate", invHeader.getDocDate());
			param.put("Point", invHeader.getPointName());
			param.put("Address", invHeader.getAddress());
			param.put("LON", invHeader.getLongitude());
			param.put("LAT", invHeader.getLatitude());
			param.put("Province", invHeader.getProvince());
			param.put("City", invHeader.getCity());
			param.put("County", invHeader.getCounty());
			JSONArray jsonArray = new JSONArray();
			// Each product becomes one line with id, product, spec, unit, amount and free amount;
			// an empty list sends an empty "Lines" array.
			for (ProductForSo p : list) {
				JSONObject paramson = new JSONObject();
				paramson.put("Id", p.getId());
				paramson.put("ProductId", p.getProductId());
				paramson.put("ProductName", p.getProductName());
				paramson.put("Spec", p.getSpecName());
				paramson.put("UOM", p.getUnit());
				paramson.put("Amount", p.getNum());
				paramson.put("FreeAmount", p.getZpNum());
				jsonArray.put(paramson);
			}
			param.put("Lines", jsonArray);
			bodys.put("model", param.toString());
			String response = s.getResponseWebSerivce(headers, bodys);
			if (response.equals("1")) {
				resultStr = "提交成功";
			} else {
				resultStr = "提交失败";
			}
		} catch (Exception e) {
		}
		return resultStr;
	}

	/**
	 * Saves the lines of one product through the same Save method. Every Category of the product
	 * becomes one line, and all lines repeat the product's ProductId. The id argument is sent as
	 * PointId.
	 */
	public String saveOneOrder(String id, ProductForSo p) {
		String resultStr = "提交失败";
		try {
			SoapService s = GetWebService.SoapService("orderserver", "Save");
			List<String> headers = new ArrayList<String>();
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			JSONObject param = new JSONObject();
			param.put("PointId", id);
			JSONArray jsonArray = new JSONArray();
			for (Category c : p.getCategorys()) {
				JSONObject paramson = new JSONObject();
				paramson.put("CategoryId", c.getCategoryId());
				paramson.put("CategoryName", c.getName());
				paramson.put("Id", c.getId());
				paramson.put("Price", c.getPrice());
				paramson.put("Amount", c.getNum());
				paramson.put("ProductId", p.getProductId());
				paramson.put("SalePrice", c.getSalePrice());
				paramson.put("UOMId", c.getuOMId());
				paramson.put("TotalMoney", c.getTotalMoney());
				paramson.put("Desc", c.getDesc());
				jsonArray.put(paramson);
			}
			param.put("Lines", jsonArray);
			bodys.put("model", param.toString());
			Log.i("Test", param.toString());
			String response = s.getResponseWebSerivce(headers, bodys);
			// Only the exact reply "捕获异常" counts as failure; any other non-null reply, including
			// an empty string, produces "成功". A null reply throws here, so the initial failure
			// text is returned.
			if (response.equals("捕获异常")) {
				resultStr = "提交失败";
			} else {
				resultStr = "成功";
			}
		} catch (Exception e) {
		}
		return resultStr;
	}

	/**
	 * The type string is both the orderserver method name and a switch. "FindNew" sends the
	 * argument as PointId; any other type sends it as Id. For example, type "Find" with "42" sends
	 * {"Id":"42"}.
	 */
	public OrderConfirm findNewOrder(String pointId, String type) {
		OrderConfirm confirm = new OrderConfirm();
		ArrayList<ProductForSo> productForSoList = new ArrayList<ProductForSo>();
		try {
			SoapService s = GetWebService.SoapService("orderserver", type);
			List<String> headers = new ArrayList<String>();
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			JSONObject param = new JSONObject();
			if (type.equals("FindNew")) {
				param.put("PointId", pointId);
			} else {
				param.put("Id", pointId);
			}
			bodys.put("model", param.toString());
			String json = s.getResponseWebSerivce(headers, bodys);
			Log.i("Test", json);
			// If the reply lacks "{", nothing is set on the returned OrderConfirm, and its fields
			// keep their defaults.
			if (json != null && json.contains("{")) {
				JSONObject jsonO = new JSONObject(json);
				String rcvPerson = jsonO.getString("RcvPerson");
				String rcvPhone = jsonO.getString("RcvPhone");
				String rcvAddress = jsonO.getString("RcvAddress");
				String totalMoney = jsonO.getString("TotalMoney");
				String discountMoney = jsonO.getString("DiscountMoney");
				String tradeMoney = jsonO.getString("TradeMoney");
				String description = jsonO.getString("Description");
				String status = jsonO.getString("Status");
				String docDate = jsonO.getString("DocDate");
				String id = jsonO.getString("Id");
				String pId = jsonO.getString("PointId");
				String fixPriceH = jsonO.getString("FixPrice");
				JSONArray jsonArray = jsonO.getJSONArray("Lines");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String oid = jsonObject.getString("Id");
					String productId = jsonObject.getString("ProductId");
					String amount = jsonObject.getString("Amount");
					String productName = jsonObject.getString("ProductName");
					String freeAmount = jsonObject.getString("FreeAmount");
					String spec = jsonObject.getString("Spec");
					String uom = jsonObject.getString("UOM");
					String price = jsonObject.getString("Price");
					String categoryId = jsonObject.getString("CategoryId");
					String categoryName = jsonObject.getString("CategoryName");
					String fixPrice = jsonObject.getString("FixPrice");
					String soTotalMoney = jsonObject.getString("TotalMoney");
					String soFixTotal = jsonObject.getString("FixTotal");
					String soDesc = jsonObject.getString("Desc");
					// Here a "null" category id becomes a real null rather than an empty string,
					// while amount and free amount become empty strings.
					ProductForSo so = new ProductForSo(oid, productId, productName, spec, uom,
							amount.equals("null") ? "" : amount,
							freeAmount.equals("null") ? "" : freeAmount, price,
							categoryId.equals("null") ? null : categoryId,
							categoryName);
					so.setFixPrice(fixPrice);
					so.setTotalMoney(soTotalMoney);
					so.setFixTotal(soFixTotal);
					so.setDesc(soDesc);
					productForSoList.add(so);
				}
				// Text header fields turn "null" into an empty string. Status, id, header fixed
				// price and point id are stored as received.
				if (rcvAddress.equals("null")) {
					rcvAddress = "";
				}
				confirm.setRcvAddress(rcvAddress);
				if (description.equals("null")) {
					description = "";
				}
				confirm.setDescription(description);
				if (docDate.equals("null")) {
					docDate = "";
				}
				confirm.setDocDate(docDate);
				if (totalMoney.equals("null")) {
					totalMoney = "";
				}
				confirm.setTotalMoney(totalMoney);
				if (discountMoney.equals("null")) {
					discountMoney = "";
				}
				confirm.setDiscountMoney(discountMoney);
				if (tradeMoney.equals("null")) {
					tradeMoney = "";
				}
				confirm.setTradeMoney(tradeMoney);
				confirm.setStatus(status);
				confirm.setId(id);
				confirm.setFixPriceH(fixPriceH);
				confirm.setPointId(pId);
				if (rcvPhone.equals("null")) {
					rcvPhone = "";
				}
				confirm.setRcvPhone(rcvPhone);
				if (rcvPerson.equals("null")) {
					rcvPerson = "";
				}
				confirm.setRcvPerson(rcvPerson);
				confirm.setSoList(productForSoList);
			}

		} catch (Exception e) {
			// On any exception the products parsed so far are still attached, but header fields
			// after the failure point stay unset.
			confirm.setSoList(productForSoList);
		}
		return confirm;
	}

	/**
	 * Submits a whole order through orderserver/Submit and returns the server's reply text
	 * unchanged. It returns "0" if anything throws before the reply arrives, and null if the call
	 * itself returns null.
	 */
	public String saveConfirm(OrderConfirm orderConfirm) {
		String resultStr = "0";
		try {
			SoapService s = GetWebService.SoapService("orderserver", "Submit");
			List<String> headers = new ArrayList<String>();
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> bodys = new HashMap<String, Object>();
			JSONObject param = new JSONObject();
			param.put("PointId", orderConfirm.getPointId());
			// The status sent is the submit type chosen by the caller, not the Status loaded by
			// findNewOrder.
			param.put("Status", orderConfirm.getSubmitType());
			param.put("DocDate", orderConfirm.getDocDate());
			param.put("Id", orderConfirm.getId());
			param.put("SenderId", orderConfirm.getSenderId());
			param.put("RcvPerson", orderConfirm.getRcvPerson());
			param.put("RcvPhone", orderConfirm.getRcvPhone());
			param.put("RcvAddress", orderConfirm.getRcvAddress());
			param.put("TotalMoney", orderConfirm.getTotalMoney());
			param.put("DiscountMoney", orderConfirm.getDiscountMoney());
			param.put("TradeMoney", orderConfirm.getTradeMoney());
			param.put("Description", orderConfirm.getDescription());
			param.put("Address", orderConfirm.getAddress());
			param.put("LON", orderConfirm.getLongitude());
			param.put("LAT", orderConfirm.getLatitude());
			param.put("Province", orderConfirm.getProvince());
			param.put("City", orderConfirm.getCity());
			param.put("County", orderConfirm.getCounty());
			param.put("DocTypeCode", orderConfirm.getDocTypeCode());
			JSONArray jsonArray = new JSONArray();
			// A null line list throws in the loop, and the caught exception makes the method
			// return "0" without sending.
			ArrayList<ProductForSo> list = orderConfirm.getSoList();
			for (ProductForSo so : list) {
				JSONObject paramson = new JSONObject();
				paramson.put("Id", so.getId());
				paramson.put("ProductId", so.getProductId());
				paramson.put("Price", so.getPrice());
				paramson.put("Amount", so.getNum());
				paramson.put("FreeAmount", so.getZpNum());
				paramson.put("CategoryId", so.getCategoryId());
				paramson.put("CategoryName", so.getCategoryName());
				paramson.put("UOMId", so.getUnitId());
				paramson.put("TotalMoney", so.getTotalMoney());
				paramson.put("Desc", so.getDesc());
				jsonArray.put(paramson);
			}
			param.put("Lines", jsonArray);
			bodys.put("model", param.toString());
			resultStr = s.getResponseWebSerivce(headers, bodys);
		} catch (Exception e) {
		}
		return resultStr;
	}
}
