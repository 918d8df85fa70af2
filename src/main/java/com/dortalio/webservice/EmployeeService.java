/*
 * Wraps the app's SOAP web-service calls for login, session refresh, update checks, staff location
 * and track lookups, SMS codes, registration, profile and password changes, and department
 * listing. Each public method gets a service handle from a service name and operation name, puts a
 * JSON object into a map under the key "model", often passes the account, corp and employee IDs
 * from the Header singleton as a list, and parses the returned string with org.json or Gson. Login
 * and initSign copy the parsed reply into the "loginvalue" SharedPreferences and into Header, and
 * the calls that send Header IDs read whatever those steps stored. Exceptions are caught inside
 * each method and turned into null, an empty object or a fixed message string.
 */
package com.dortalio.webservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.dortalio.entity.Employee;
import com.dortalio.entity.Header;
import com.dortalio.entity.Menu;
import com.dortalio.entity.MyEmploy;
import com.dortalio.entity.TrackData;
import com.dortalio.entity.User;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.office.bean.VisitAnalysisMenuBean;
import com.dortalio.response.CheckUpdateResponse;
import com.dortalio.response.LoginResponse;
import com.dortalio.response.SaveResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;
import com.dortalio.util.GetWebService;
import com.dortalio.util.GsonUtils;
import com.dortalio.util.Parsent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 员工管理接口
 */
public class EmployeeService {

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	public static EmployeeService employeeService;
	/**
	 * Application object used for SharedPreferences, device details and Header; it also receives
	 * the sign-in and sign-out photo flags after each login or sign refresh.
	 */
	public OPCApplication opcApplication;

	private EmployeeService() {
	}

	/**
	 * The application is bound only when the instance is first created, so the argument of every
	 * later call is ignored.
	 */
	public static EmployeeService getInstance(OPCApplication opcApplication) {
		if (employeeService == null) {
			employeeService = new EmployeeService();
			employeeService.opcApplication = opcApplication;
		}
		return employeeService;
	}

	/**
	 * A reply not starting with "{" is kept as the error info of an otherwise empty Employee. Any
	 * missing key makes getString throw, as does a null reply, and the catch then returns an
	 * Employee carrying the fixed unknown-error text.
	 */
	private Employee jsonToEmployee(String json) {
		try {// 避免json解析异常
			if (!json.startsWith("{")) {
				Employee employee = new Employee();
				employee.setErrorInfo(json);
				return employee;
			} else {
				JSONObject jsonObject = new JSONObject(json);
				String accountId = jsonObject.getString("AccountId");
				String corpId = jsonObject.getString("CorpId");
				String corpName = jsonObject.getString("CorpName");
				String employeeId = jsonObject.getString("EmployeeId");
				String employeeName = jsonObject.getString("EmployeeName");
				String orgId = jsonObject.getString("OrgId");
				String orgName = jsonObject.getString("OrgName");
				String roleId = jsonObject.getString("RoleId");
				String roleName = jsonObject.getString("RoleName");
				String isSignMark = jsonObject.getString("IsSignMark");// 签到签退的权限标识
				String isTodayMark = jsonObject.getString("IsTodayMark");// 是否指定为签到签退员工
				String isSignInPhoto = jsonObject.getString("IsSignInPhoto");
				String isSignOutPhoto = jsonObject.getString("IsSignOutPhoto");
				String signTimer = jsonObject.getString("SignTimer");
				String waterMark = jsonObject.getString("IsWaterMark");
				String photoSize = jsonObject.getString("PhotoSize");
				String isTrackRole = jsonObject.getString("IsTrackRole");
				// Eleven values go through the constructor and the other six are set through the
				// setters below, seventeen keys in all.
				Employee employee = new Employee(accountId, corpId, corpName,
						employeeId, employeeName, orgId, orgName, roleId,
						roleName, isSignMark, isTodayMark);
				employee.setIsSignInPhoto(isSignInPhoto);
				employee.setIsSignOutPhoto(isSignOutPhoto);
				employee.setSignTimer(signTimer);
				employee.setIsWaterMark(waterMark);
				employee.setPhotoSize(photoSize);
				employee.setIsTrackRole(isTrackRole);
				return employee;
			}
		} catch (Exception e) {
			Employee employee = new Employee();
			employee.setErrorInfo("未知错误");
			return employee;
		}
	}

	/**
	 * 登录接口
	 * 
	 * @return 返回 ：AccountId，CorpId（公司Id），EmployeeId（员工Id）
	 */
	public LoginResponse Login(String userName, String passWord) {
		// Three outcomes: null if any step throws, a LoginResponse holding only the error text
		// when the reply is not a JSON object, or the parsed response after initParam has stored
		// the session.
		LoginResponse loginResponse = null;
		try {
			// 进行webservice调用
			SoapService soapService = GetWebService.SoapService("userserver",
					"Login");
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("UserName", userName);
			jsonObject.put("PassWord", passWord);
			// Device details are read from the application at call time; if any of these reads
			// throws, the login returns null.
			String imei = DisplayUtil.getIMei(opcApplication);
			String mobleModel = DisplayUtil.getMobileModel(opcApplication);
			String ccId = DisplayUtil.getSimCardInfo(opcApplication);
			// 添加登陆时的手机IMEI、MCC等参数
			jsonObject.put("IMEI", imei);
			jsonObject.put("CCId", ccId);
			jsonObject.put("MobileModel", mobleModel);
			jsonObject.put("LocalDate", AllDate.get24DateTime());
			hashMap.put("model", jsonObject.toString());
			// The header list is null because the session IDs it would carry are only stored by
			// initParam once this call succeeds.
			String info = soapService.getResponseWebSerivce(null, hashMap);
			// A null reply throws here and the method returns null.
			if (!info.startsWith("{")) {
				loginResponse = new LoginResponse();
				loginResponse.setErrorInfo(info);
				return loginResponse;
			} else {
				// 解析信息 返回 ：AccountId，CorpId（公司Id），EmployeeId（员工Id）
				Log.i("登录", info);
				loginResponse = GsonUtils.fromJson(info, LoginResponse.class);
				// initParam runs only for a JSON reply; if it throws, Login returns null even
				// though parsing succeeded, and any preferences written before the throw stay
				// written.
				initParam(loginResponse);
			}
		} catch (Exception e) {
			loginResponse = null;
		}
		return loginResponse;
	}

	public LoginResponse initSign() {
		// Refreshes sign-related settings for the user already in Header, sending its IDs plus a
		// fixed version string, and stores part of the reply through initParam2. The return values
		// follow the same three cases as Login, and a null reply ends in the catch.
		LoginResponse loginResponse = null;
		try {
			// 进行webservice调用
			SoapService soapService = GetWebService.SoapService("userserver",
					"InitSign");
			// The IDs are added in the same account, corp, employee order as the other calls that
			// send a header list, followed by the version string.
			List<String> list = new ArrayList<String>();
			list.add(Header.getInstance(opcApplication).getAccountId());
			list.add(Header.getInstance(opcApplication).getCorpId());
			list.add(Header.getInstance(opcApplication).getEmployeeId());
			list.add("2.0");
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// The model is an empty JSON object; every input travels in the header list.
			hashMap.put("model", "{}");
			String info = soapService.getResponseWebSerivce(list, hashMap);
			Log.i("Test", info);
			if (!info.startsWith("{")) {
				loginResponse = new LoginResponse();
				loginResponse.setErrorInfo(info);
				return loginResponse;
			} else {
				loginResponse = GsonUtils.fromJson(info, LoginResponse.class);
				initParam2(loginResponse);
			}
		} catch (Exception e) {
			loginResponse = null;
		}
		return loginResponse;
	}

	/**
	 * Rebuilds the session after login: Header's IDs and flags are filled in, about two dozen
	 * values are written to the "loginvalue" preferences, Header is saved to file and the photo
	 * flags are copied onto the application. MODE_MULTI_PROCESS makes getSharedPreferences reload
	 * the file when another process of the app opens it.
	 */
	@SuppressLint("InlinedApi")
	private void initParam(LoginResponse loginResponse) {
		// The one-argument getInstance is called first, before the no-argument form used on the
		// lines below.
		Header.getInstance(opcApplication).destory();
		Header.getInstance().setAccountId(loginResponse.getAccountId());
		Header.getInstance().setEmployeeId(loginResponse.getEmployeeId());
		Header.getInstance().setCorpId(loginResponse.getCorpId());
		Header.getInstance().setEmployeeName(loginResponse.getEmployeeName());

		SharedPreferences pre = opcApplication.getSharedPreferences(
				"loginvalue", Context.MODE_MULTI_PROCESS);
		// Each key is written through its own edit and commit, so every line is a separate
		// synchronous disk write; if a later getter throws, the keys already committed remain.
		pre.edit().putString("AccountId", loginResponse.getAccountId())
				.commit();
		pre.edit().putString("CorpId", loginResponse.getCorpId()).commit();
		pre.edit().putString("EmployeeId", loginResponse.getEmployeeId())
				.commit();
		pre.edit().putString("EmployeeName", loginResponse.getEmployeeName())
				.commit();

		pre.edit().putString("IsSignMark", loginResponse.getIsSignMark())
				.commit();
		pre.edit().putString("IsWaterMark", loginResponse.getIsWaterMark())
				.commit();
		pre.edit().putString("PhotoSize", loginResponse.getPhotoSize())
				.commit();
		pre.edit().putString("IsTrackRole", loginResponse.getIsTrackRole())
				.commit();
		pre.edit().putString("IsAdmin", loginResponse.getIsAdmin()).commit();
		pre.edit().putString("SignTimer", loginResponse.getSignTimer())
				.commit();

		pre.edit().putString("IsInRail", loginResponse.getIsInRail()).commit();
		pre.edit().putString("InRailR", loginResponse.getInRailR()).commit();
		pre.edit().putString("IsOutRail", loginResponse.getIsOutRail())
				.commit();
		pre.edit().putString("OutRailR", loginResponse.getOutRailR()).commit();

		// The corp business value is stored under ProductType, the same name it is given on Header
		// further down.
		pre.edit().putString("ProductType", loginResponse.getCorpBiz())
				.commit();

		pre.edit().putString("LeaderId", loginResponse.getLeaderId()).commit();
		pre.edit().putString("LeaderName", loginResponse.getLeaderName()).commit();


		pre.edit().putString("IsNewAgent", loginResponse.getIsNewAgent())
				.commit();

		pre.edit().putString("IsOutAgain", loginResponse.getIsOutAgain())
				.commit();

		// "0" turns location upload off and any other value turns it on; a null value makes equals
		// throw, ending the login with a null result.
		if (loginResponse.getIsMark().equals("0")) {
			pre.edit().putBoolean("IsAllowUpLocation", false).commit();
		} else {
			pre.edit().putBoolean("IsAllowUpLocation", true).commit();
		}

		pre.edit().putString("HuiId", loginResponse.getHuiId()).commit();
		pre.edit().putString("EaseUserID", loginResponse.getEaseUserID())
				.commit();
		pre.edit().putString("EaseNick", loginResponse.getEaseNick()).commit();

		// Marks that a login has just taken place; nothing in this class sets it back to false.
		pre.edit().putBoolean("IsJustLogin", true).commit();

		Header.getInstance().setIsInRail(loginResponse.getIsInRail());
		Header.getInstance().setInRailR(loginResponse.getInRailR());
		Header.getInstance().setIsOutRail(loginResponse.getIsOutRail());
		Header.getInstance().setOutRailR(loginResponse.getOutRailR());
		Header.getInstance().setIsAdmin(loginResponse.getIsAdmin());
		// Must come before changeUpLocationStatus, which reads the sign mark back from Header
		// rather than from the response.
		Header.getInstance().setIsSignMark(loginResponse.getIsSignMark());
		// 根据签到签退权限和是否指定为签到签退员工决定是否允许定位
		changeUpLocationStatus(loginResponse.getIsTodayMark(), pre);
		Header.getInstance().setProductType(loginResponse.getCorpBiz());
		// Header is written to file only after all its fields, including ProductType, have been
		// set.
		Header.getInstance().saveToFile();

		// The photo flags are kept only in memory on the application, so they hold what the latest
		// initParam or initParam2 call set.
		opcApplication.isSignInPhoto = loginResponse.getIsSignInPhoto();
		opcApplication.isSignOutPhoto = loginResponse.getIsSignOutPhoto();
	}

	@SuppressLint("InlinedApi")
	private void initParam2(LoginResponse loginResponse) {
		SharedPreferences pre = opcApplication.getSharedPreferences(
				"loginvalue", Context.MODE_MULTI_PROCESS);
		pre.edit().putString("SignTimer", loginResponse.getSignTimer())
				.commit();
		pre.edit().putString("IsWaterMark", loginResponse.getIsWaterMark())
				.commit();
		pre.edit().putString("PhotoSize", loginResponse.getPhotoSize())
				.commit();

		pre.edit().putString("IsInRail", loginResponse.getIsInRail()).commit();
		pre.edit().putString("InRailR", loginResponse.getInRailR()).commit();
		pre.edit().putString("IsOutRail", loginResponse.getIsOutRail())
				.commit();
		pre.edit().putString("OutRailR", loginResponse.getOutRailR()).commit();

		pre.edit().putString("IsNewAgent", loginResponse.getIsNewAgent())
				.commit();

		pre.edit().putString("HuiId", loginResponse.getHuiId()).commit();
		pre.edit().putString("IsOutAgain", loginResponse.getIsOutAgain())
				.commit();

		Header.getInstance().setIsInRail(loginResponse.getIsInRail());
		Header.getInstance().setInRailR(loginResponse.getInRailR());
		Header.getInstance().setIsOutRail(loginResponse.getIsOutRail());
		Header.getInstance().setOutRailR(loginResponse.getOutRailR());

		opcApplication.isSignInPhoto = loginResponse.getIsSignInPhoto();
		opcApplication.isSignOutPhoto = loginResponse.getIsSignOutPhoto();
	}

	/**
	 * Debug helper that logs each top-level menu name, then the name, code and URL of every
	 * third-level entry under it; second-level names are not logged, and a null top-level list
	 * throws.
	 */
	void log(LoginResponse loginResponse) {
		List<Menu> menus = loginResponse.getMenus2();
		for (Menu m : menus) {
			Log.i("menu", "" + m.getName());
			List<Menu> group = m.getSonMenus();
			if (group != null)
				for (Menu mg : group) {
					List<Menu> menuson = mg.getSonMenus();
					if (menuson != null)
						for (Menu ms : menuson) {
							Log.i("menu", ms.getName() + "---" + ms.getCode()
									+ "--" + ms.getUrl());
						}
				}
		}
	}

	/**
	 * Sets IsCanLocation from Header's sign mark and the given today mark. Example: sign mark "0"
	 * gives true whatever myToday is; sign mark "1" gives true only when myToday is "1", false for
	 * "0" or null; any other sign mark, null included, gives false.
	 */
	public void changeUpLocationStatus(String myToday, SharedPreferences pre) {
		if ("0".equals(Header.getInstance(opcApplication).getIsSignMark())) {
			pre.edit().putBoolean("IsCanLocation", true).commit();
		} else if ("1".equals(Header.getInstance(opcApplication)
				.getIsSignMark())) {
			if ("1".equals(myToday)) {
				pre.edit().putBoolean("IsCanLocation", true).commit();
			} else {
				pre.edit().putBoolean("IsCanLocation", false).commit();
			}
		} else {
			pre.edit().putBoolean("IsCanLocation", false).commit();
		}
	}

	/**
	 * 检查是否更新
	 * 
	 * @return 返回更新检查结果
	 */
	public CheckUpdateResponse checkUpdate() {
		// Sends an empty model with no header list and parses the reply directly into
		// CheckUpdateResponse; a thrown exception yields a fresh empty response instead of null.
		CheckUpdateResponse checkUpdateResponse = null;
		try {
			// 进行webservice调用
			SoapService soapService = GetWebService.SoapService("userserver",
					"CheckPatch");// 第二个参数为要调用的方法名
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			hashMap.put("model", jsonObject.toString());
			String info = soapService.getResponseWebSerivce(null, hashMap);
			checkUpdateResponse = GsonUtils.fromJson(info, CheckUpdateResponse.class);
		} catch (Exception e) {
			checkUpdateResponse = new CheckUpdateResponse();
		}
		return checkUpdateResponse;
	}

	/**
	 * 取人员信息
	 * 
	 * @param str
	 *            搜索文本、页码
	 * @return 返回人员信息
	 */
	public ArrayList<MyEmploy> getEmplpoyList(String... str) {
		// str[0] is the search text and str[1] the page index; with fewer arguments the index
		// access throws and an empty list comes back. Pages hold 20 rows.
		ArrayList<MyEmploy> list = null;
		try {
			list = new ArrayList<MyEmploy>();

			// 进行webservice调用
			SoapService soapService = GetWebService.SoapService("employeeserver",
					"LocateAll");// 第二个参数为要调用的方法名
			List<String> listHeader = new ArrayList<String>();
			listHeader.add(Header.getInstance(opcApplication).getAccountId());
			listHeader.add(Header.getInstance(opcApplication).getCorpId());
			listHeader.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("EmployeeText", str[0]);
			jsonObject.put("PageIndex", str[1]);
			jsonObject.put("PageSize", 20);

			hashMap.put("model", jsonObject.toString());
			String info = soapService.getResponseWebSerivce(listHeader,
					hashMap);
			// 解析信息
			if (info != null && info.contains("{")) {
				JSONArray jsonArray = new JSONArray(info);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String name = jsonObject2.getString("EmployeeName");
					String LAT = jsonObject2.getString("LAT");// 纬度
					String LON = jsonObject2.getString("LON");// 经度
					String mobilePhone = jsonObject2.getString("MobilePhone");// 电话号码
					String address = jsonObject2.getString("Address");// 位置
					String time = jsonObject2.getString("DocDate");// 时间
					String id = jsonObject2.getString("EmployeeId");// 员工ID
					// Each coordinate is passed twice, once converted by Parsent.toInteger and
					// once as the original string.
					list.add(new MyEmploy(id,name, mobilePhone, Parsent
							.toInteger(LAT), Parsent.toInteger(LON), address,time,LAT,LON));
				}
			}
		} catch (Exception e) {
			// Replaces any rows already added, so a failure on the fifth row returns an empty list
			// rather than the first four.
			list = new ArrayList<MyEmploy>();
		}
		return list;
	}

	/**
	 * 取人员轨迹信息
	 * 
	 * @param str
	 *            员工ID、日期
	 * @return 返回轨迹信息
	 */
	public ArrayList<TrackData> getTrackList(String... str) {
		// str[0] is the employee ID and str[1] the date. Unlike getEmplpoyList there is no null
		// check before contains, so a null reply reaches the same empty list through the catch.
		ArrayList<TrackData> list = null;
		try {
			list = new ArrayList<TrackData>();

			// 进行webservice调用
			SoapService soapService = GetWebService.SoapService("employeeserver",
					"FindTrack");// 第二个参数为要调用的方法名
			List<String> listHeader = new ArrayList<String>();
			listHeader.add(Header.getInstance(opcApplication).getAccountId());
			listHeader.add(Header.getInstance(opcApplication).getCorpId());
			listHeader.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("EmployeeId", str[0]);
			jsonObject.put("DocDate", str[1]);

			hashMap.put("model", jsonObject.toString());
			String info = soapService.getResponseWebSerivce(listHeader,
					hashMap);
			// 解析信息
			if (info.contains("{")) {
				JSONArray jsonArray = new JSONArray(info);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String id = jsonObject2.getString("EmployeeId");// 用户ID
					String LAT = jsonObject2.getString("LAT");// 纬度
					String LON = jsonObject2.getString("LON");// 经度
					String name = jsonObject2.getString("EmployeeName");
					String tel = jsonObject2.getString("MobilePhone");// 电话号码
					String time = jsonObject2.getString("DocDate");// 时间
					String address = jsonObject2.getString("Address");// 位置
					// Rows are dropped when either coordinate is numerically zero.
					if((!isZeroCoord(LAT))&&(!isZeroCoord(LON)))
					list.add(new TrackData(id, name, tel,time, Parsent
							.toInteger(LAT), Parsent.toInteger(LON), address));
				}
			}
		} catch (Exception e) {
			list = new ArrayList<TrackData>();
		}
		return list;
	}


	/**
	 * True only for text that parses as a double equal to zero, such as "0", "0.000" or " -0 "
	 * after trimming. Non-numeric text returns false, so such a row is kept and its conversion is
	 * left to Parsent.toInteger.
	 */
	private static boolean isZeroCoord(String s) {
		try {
			return Double.parseDouble(s.trim()) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 获取短信校验码
	 * @param str
	 * @return
	 */
	public SaveResponse requestSMSCode(String str) {
		// Sends the mobile number with no header list; if any step throws, the method returns
		// null.
		SaveResponse response = null;
		try {
			// 进行webservice调用
			SoapService soapService = GetWebService.SoapService("smsserver",
					"SendMobileCheck2");// 第二个参数为要调用的方法名
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Mobile", str);
			hashMap.put("model", jsonObject.toString());
			String info = soapService.getResponseWebSerivce(null, hashMap);
			response = GsonUtils.fromJson(info, SaveResponse.class);
		} catch (Exception e) {
		}
		return response;
	}

	/**
	 * 注册
	 * 
	 * @param str
	 * @return
	 */
	public String regis(String... str) {
		// Expects seven arguments in order: corp name, leader, mobile, check code, password, corp
		// business value and sync flag. Fewer arguments throw inside the try and the method
		// returns null; otherwise the raw reply string is returned unparsed.
		String result = null;
		try {
			SoapService soapService = GetWebService.SoapService("corpserver",
					"Register2");// 第二个参数为要调用的方法名
			List<String> listHeader = new ArrayList<String>();
			listHeader.add("");
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("CorpName", str[0]);
			jsonObject.put("Leader", str[1]);
			jsonObject.put("Mobile", str[2]);
			jsonObject.put("CheckCode", str[3]);
			jsonObject.put("PassWord", str[4]);
			jsonObject.put("CorpBiz", str[5]);
			jsonObject.put("SyncHui", str[6]);
			hashMap.put("model", jsonObject.toString());
			result = soapService.getResponseWebSerivce(null, hashMap);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取用户的信息
	 * 
	 * @return
	 */
	public User getUserInfo() {
		// Looks up the employee whose ID is in Header; every path returns a User, empty when the
		// reply lacks "{" or any step throws.
		User user = null;
		try {
			// 进行webservice调用
			SoapService soapService = GetWebService.SoapService("employeeserver",
					"Find");// 第二个参数为要调用的方法名
			List<String> listHeader = new ArrayList<String>();
			listHeader.add(Header.getInstance(opcApplication).getAccountId());
			listHeader.add(Header.getInstance(opcApplication).getCorpId());
			listHeader.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("EmployeeId", Header.getInstance(opcApplication)
					.getEmployeeId());
			hashMap.put("model", jsonObject.toString());
			String info = soapService.getResponseWebSerivce(listHeader,
					hashMap);
			// 解析信息
			if (!info.contains("{")) {
				user = new User();
			} else {
				JSONObject jb = new JSONObject(info);
				String name = jb.getString("Name");
				String tel = jb.getString("MobilePhone");
				String sex = jb.getString("Sex");
				String identityCardNo = jb.getString("IdentityCardNo");
				// The constructor takes name, sex, ID card number, then phone, which differs from
				// the order the fields are read in.
				user = new User(name, sex, identityCardNo, tel);
			}
		} catch (Exception e) {
			user = new User();
		}
		return user;
	}

	/**
	 * 修改密码
	 * 
	 * @return
	 */
	public String motifyPassword(String... str) {
		// str[0] is the current code and str[1] the new one. A reply of "1" becomes the success
		// text, any other reply is returned unchanged, and an exception, including a null reply,
		// gives the failure text.
		String result = "";
		try {
			// 进行webservice调用
			SoapService soapService = GetWebService.SoapService("userserver",
					"ChangePassword");// 第二个参数为要调用的方法名
			List<String> listHeader = new ArrayList<String>();
			listHeader.add(Header.getInstance(opcApplication).getAccountId());
			listHeader.add(Header.getInstance(opcApplication).getCorpId());
			listHeader.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ThisCode", str[0]);
			jsonObject.put("NewCode", str[1]);
			hashMap.put("model", jsonObject.toString());
			result = soapService.getResponseWebSerivce(listHeader,
					hashMap);
			if (result.equals("1"))
				result = "修改成功";
		} catch (Exception e) {
			result = "修改失败";

		}
		return result;
	}

	/**
	 * 修改用户信息
	 * 
	 * @return
	 */
	public String motifyUserInfo(User user) {
		// Starts from the failure text, so only a reply of exactly "1" reports success; the User's
		// tel and carenum values are sent as MobilePhone and IdentityCardNo.
		String result = "修改失败";
		try {
			// 进行webservice调用
			SoapService soapService = GetWebService.SoapService("userserver",
					"ChangePassword");// 第二个参数为要调用的方法名
			List<String> listHeader = new ArrayList<String>();
			listHeader.add(Header.getInstance(opcApplication).getAccountId());
			listHeader.add(Header.getInstance(opcApplication).getCorpId());
			listHeader.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Name", user.getName());
			jsonObject.put("MobilePhone", user.getTel());
			jsonObject.put("Sex", user.getSex());
			jsonObject.put("IdentityCardNo", user.getCarenum());
			hashMap.put("model", jsonObject.toString());
			result = soapService.getResponseWebSerivce(listHeader,
					hashMap).equals("1") ? "修改成功" : "修改失败";
		} catch (Exception e) {
			result = "修改失败";
		}
		return result;
	}
	
	
	/**
	 * 拜访分析获取公司下所有部门信息
	 * 
	 */
	public VisitAnalysisMenuBean findAllOrg() {
		// Requests the first page of up to 1000 departments with an empty search text and parses
		// the reply with a plain Gson instance rather than GsonUtils; any exception leaves the
		// result null.
		VisitAnalysisMenuBean bean=null;
		try {
			SoapService soapService = GetWebService.SoapService("employeeServer", "FindAllOrg");
			List<String> listHeader = new ArrayList<String>();
			listHeader.add(Header.getInstance(opcApplication).getAccountId());
			listHeader.add(Header.getInstance(opcApplication).getCorpId());
			listHeader.add(Header.getInstance(opcApplication).getEmployeeId());
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("SearchText", "");
			jsonObject.put("PageIndex", 1);
			jsonObject.put("PageSize", 1000);
			hashMap.put("model", jsonObject.toString());
			String info = soapService.getResponseWebSerivce(listHeader, hashMap);
			
			Gson gson = new Gson();
			bean = gson.fromJson(info, VisitAnalysisMenuBean.class);
		} catch (Exception e) {}
		return bean;
	}
	
	
}
