/*
 * Calls the UserServer SOAP service to list friends, search for people, add a friend and look up
 * users by ID, and turns the JSON replies into response objects. Each request builds a JSON
 * "model" string and sends it with header values taken from the application. The reply goes to a
 * parser that fills in User entries and their index letter. The query methods return an empty
 * response for blank input, a parsed response normally, and null when the request or the parse
 * throws.
 */
package com.dortalio.webservice;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.util.HanziToPinyin;
import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.response.FriendsResponse;
import com.dortalio.opc.easemob.response.UsersResponse;
import com.dortalio.response.BaseResponse;
import com.dortalio.util.GetWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EasemobService {
	
	private static String USER_SERVER= "UserServer";

	public static EasemobService easemobService;
	
	public OPCApplication opcApplication;
	
	/**
	 * The application is stored only when the shared instance is first created; the argument is
	 * ignored on later calls.
	 */
	public static EasemobService getInstance(OPCApplication opcApplication){

		if (easemobService == null) {
			easemobService = new EasemobService();
			easemobService.opcApplication = opcApplication;
		}
		return easemobService;

	}
	
	/**
	 * 获取好友列表
	 */
	public FriendsResponse getFriendsByUserID(String userID){
		FriendsResponse fr = new FriendsResponse();
		if(userID != null && userID.trim().length() > 0){
			// From here the result stays null unless both the request and the parse complete.
			fr = null;
			try {
				SoapService soap = GetWebService.SoapService(USER_SERVER, "FindFriend");
				JSONObject param  = new JSONObject();
				param.put("Id", userID);
				HashMap<String, Object> bodys = new HashMap<String, Object>();
				bodys.put("model", param.toString());
				String resultStr = soap.getResponseWebSerivce(getHeader(),bodys);
				// A reply that fails to parse also yields null, because parseJsonToList returns
				// null on any exception.
				fr = parseJsonToList(resultStr);
			} catch (Exception e) {
				Log.e("EasemobService", "FindFriend request failed", e);
			}
		}
		return fr;
	}
	/**
	 * 查找好友
	 */
	public FriendsResponse getNearsByNameOrPhone(String nop){
		FriendsResponse fr = new FriendsResponse();
		if(nop != null && nop.trim().length() > 0){
			fr = null;
			try {
				SoapService soap = GetWebService.SoapService(USER_SERVER, "FindNear");
				JSONObject param = new JSONObject();
				param.put("SearchText", nop);
				HashMap<String, Object> bodys = new HashMap<String, Object>();
				bodys.put("model", param.toString());
				String resultStr = soap.getResponseWebSerivce(getHeader(),bodys);
				fr = parseJsonToList(resultStr);
			} catch (Exception e) {
				Log.e("EasemobService", "FindNear request failed", e);
			}
		}
		return fr;
	}
	
	/**
	 * 添加好友
	 */
	public BaseResponse addFriend(String fromID, String toID){
		BaseResponse br = new BaseResponse();
		if (fromID != null && fromID.trim().length() > 0
				&& toID != null && toID.trim().length() > 0) {
			try {
				SoapService soap = GetWebService.SoapService(USER_SERVER, "AddFriend");
				JSONObject param = new JSONObject();
				param.put("FromId", fromID);
				param.put("ToId", toID);
				HashMap<String, Object> bodys = new HashMap<String, Object>();
				bodys.put("model", param.toString());
				String resultStr = soap.getResponseWebSerivce(getHeader(),bodys);
				// A reply without "{" is taken as not being JSON and is reported as status "-1".
				if (resultStr.contains("{")) {
					JSONObject jo = new JSONObject(resultStr);
					br.setStatus(jo.getString("status"));
					br.setMsg(jo.getString("msg"));
				} else {
					br.setStatus("-1");
					br.setMsg("添加失败，提取用户信息失败");
				}
			} catch (Exception e) {
				br.setStatus("-1");
				br.setMsg("添加失败");
			}
		} else {
			br.setStatus("-1");
			br.setMsg("添加失败，提取用户信息失败");
		}
		return br;
	}
	
	/**
	 * 批量获取人员
	 */
	public UsersResponse getUsersByIDs(List<String> userIDs){
		UsersResponse ur = new UsersResponse();
		if(userIDs != null && userIDs.size() > 0){
			ur = null;
			try {
				SoapService soap = GetWebService.SoapService(USER_SERVER, "FindUser");
				HashMap<String, Object> bodys = new HashMap<String, Object>();
				bodys.put("model", parseListToJsonStrOfUsers(userIDs));
				String resultStr = soap.getResponseWebSerivce(getHeader(),bodys);
				ur = parseJsonToListOfUsers(resultStr);
			} catch (Exception e) {
				Log.e("EasemobService", "FindUser request failed", e);
			}
		}
		return ur;
	}

	/**
	 * 将List<String>转化为jsonStr
	 */
	private  String parseListToJsonStrOfUsers(List<String> list) {
		String json = "";
		if (list != null && list.size() > 0) {
			for (Object o : list) {
				if (json != null && json.trim().length() > 0)
					json += " ,";
				json += "{\"Id\" : \"" + o + "\"}";
			}
		}
		// Joins the IDs as objects, so ["a","b"] becomes [{"Id" : "a"} ,{"Id" : "b"}], and an
		// empty or null list gives "[]".
		return "[" + json + "]";
	}
	/**
	 * 参数头
	 */
	private List<String> getHeader() {
		// The values go in a fixed order: account, corp, employee; with no application the list is
		// empty.
		List<String> headers = new ArrayList<String>();
		if (opcApplication != null) {
			headers.add(Header.getInstance(opcApplication).getAccountId());
			headers.add(Header.getInstance(opcApplication).getCorpId());
			headers.add(Header.getInstance(opcApplication).getEmployeeId());
		}
		return  headers;
	}
	
	/**
	 * 将jsonStr转化为Friends
	 */
	@SuppressLint("DefaultLocale")
	private FriendsResponse parseJsonToList(String jsonStr) {
		FriendsResponse friendsResponse = new FriendsResponse();
		try {
			// A reply that does not start with "{" is kept whole as the error text.
			if (jsonStr.startsWith("{")) {
				JSONObject jo = new JSONObject(jsonStr);
				// The status arrives as a string; a non-numeric value throws, and the whole result
				// becomes null.
				Integer status = Integer.valueOf(jo.getString("status"));
				if(status != null && status > -1){
					List<User> friends = new ArrayList<User>();
					JSONArray ja = jo.getJSONArray("result");
					Integer jaLength = ja.length();
					if(jaLength > 0){
						for(int i = 0; i < jaLength; i++){
							JSONObject o = ja.getJSONObject(i);
							User friend = new User();
							// A missing Id, Nick or Tel key makes getString throw, which discards
							// the whole list rather than skipping that entry.
							String userID = o.getString("Id").trim();
							friend.setEid(userID);
							friend.setUsername(userID);
							String nick = o.getString("Nick").trim();
							friend.setNick(nick);
							// The avatar URL is built from the user ID alone.
							friend.setAvatar("http://photo.example/icon/" + userID
									+ ".jpg");
							String tel = o.getString("Tel").trim();
							friend.setTel(tel);
							setUserHearder(friend);
							friends.add(friend);
						}
					}
					friendsResponse.setFriends(friends);
				}else{
					friendsResponse.setErrorInfo(jo.getString("msg"));
				}
			} else {
				friendsResponse.setErrorInfo(jsonStr);
			}
		} catch (Exception e) {
			friendsResponse = null;
		}
		return friendsResponse;
	}
	
	/**
	 * 将jsonStr转化为users
	 */
	@SuppressLint("DefaultLocale")
	private UsersResponse parseJsonToListOfUsers(String jsonStr) {
		UsersResponse ur = new UsersResponse();
		try {
			if (jsonStr.startsWith("{")) {
				JSONObject jo = new JSONObject(jsonStr);
				Integer status = Integer.valueOf(jo.getString("status"));
				// Follows the same rules as parseJsonToList, but the entries carry no telephone
				// number.
				if(status != null && status > -1){
					List<User> users = new ArrayList<User>();
					JSONArray ja = jo.getJSONArray("result");
					Integer jaLength = ja.length();
					if(jaLength > 0){
						for(int i = 0; i < jaLength; i++){
							JSONObject o = ja.getJSONObject(i);
							User user = new User();
							String userID = o.getString("Id").trim();
							user.setEid(userID);
							user.setUsername(userID);
							String nick = o.getString("Nick").trim();
							user.setNick(nick);
							user.setAvatar("http://photo.example/icon/" + userID
									+ ".jpg");
							setUserHearder(user);
							users.add(user);
						}
					}
					ur.setUsers(users);
				}else{
					ur.setErrorInfo(jo.getString("msg"));
				}
			} else {
				ur.setErrorInfo(jsonStr);
			}
		} catch (Exception e) {
			ur = null;
		}
		return ur;
	}
	
	/**
	 * Sets the index letter from the nick, or from the username when the nick is empty: a leading
	 * digit gives "#", and otherwise the pinyin of the first character is taken and uppercased.
	 */
	@SuppressLint("DefaultLocale")
	private void setUserHearder(User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// An empty name makes charAt throw, and the calling parser turns that into a null
		// response.
		if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			// Any result outside a to z after lowercasing, such as punctuation, falls back to "#".
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	
}
