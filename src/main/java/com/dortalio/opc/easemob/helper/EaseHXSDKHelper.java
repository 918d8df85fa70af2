package com.dortalio.opc.easemob.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.opc.easemob.db.UserDao;
import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.response.FriendsResponse;
import com.dortalio.opc.easemob.utils.Constant;
import com.dortalio.webservice.EasemobService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the chat login (EaseUserName/EasePassword in "loginvalue", saved at login) and the
 * logged-in chat user's contact list, and logs into and out of the chat client.
 */
public class EaseHXSDKHelper {

	private static EaseHXSDKHelper instance;

	private Context appContext;

	/** 环信用户ID */
	private String hxId;

	private String password;

	/** 联系人，含置顶的新的朋友、群聊、企业通讯录 */
	private Map<String, User> contactList;

	private EaseHXSDKHelper() {
	}

	public static synchronized EaseHXSDKHelper getInstance() {
		if (instance == null)
			instance = new EaseHXSDKHelper();
		return instance;
	}

	/**
	 * 应用启动时调用：读出保存的环信账号，有密码时登录，没有时不保留聊天登录
	 */
	public void onInit(Context context) {
		boolean saved;
		synchronized (this) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			SharedPreferences pre = getPreferences();
			hxId = pre.getString("EaseUserName", null);
			password = pre.getString("EasePassword", null);
			contactList = null;
			saved = hxId != null && password != null;
		}
		if (saved)
			login(null);
		else
			EMChatManager.getInstance().logout(null);
	}

	/**
	 * 是否已用保存的账号登录聊天服务器
	 */
	public boolean isLogined() {
		String id = getHXId();
		return id != null && id.equals(EMChatManager.getInstance().getCurrentUser());
	}

	public synchronized String getHXId() {
		return hxId;
	}

	public synchronized void setHXId(String hxId) {
		if (this.hxId == null || !this.hxId.equals(hxId))
			contactList = null;
		this.hxId = hxId;
		if (appContext != null)
			getPreferences().edit().putString("EaseUserName", hxId).commit();
	}

	public synchronized String getPassword() {
		return password;
	}

	/**
	 * 保存密码，并用保存的账号登录聊天服务器
	 */
	public void setPassword(String password) {
		synchronized (this) {
			this.password = password;
			if (appContext != null)
				getPreferences().edit().putString("EasePassword", password).commit();
		}
		login(null);
	}

	/**
	 * 用保存的账号和密码登录聊天服务器，加载会话，并从服务器取好友
	 */
	public void login(final EMCallBack callback) {
		EMChatManager.getInstance().login(getHXId(), getPassword(), new EMCallBack() {
			@Override
			public void onSuccess() {
				EMChatManager.getInstance().loadAllConversations();
				loadFriends();
				if (callback != null)
					callback.onSuccess();
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null)
					callback.onError(code, message);
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null)
					callback.onProgress(progress, status);
			}
		});
	}

	/**
	 * 从服务器取当前用户的好友（UserServer/FindFriend），存为本地联系人
	 */
	private void loadFriends() {
		final String id = getHXId();
		new AsyncTask<Void, Void, FriendsResponse>() {

			@Override
			protected FriendsResponse doInBackground(Void... params) {
				return EasemobService.getInstance(OPCApplication.getInstance())
						.getFriendsByUserID(id);
			}

			@Override
			protected void onPostExecute(FriendsResponse result) {
				// 失败或期间换了账号时保留原有联系人
				if (result == null || result.getFriends() == null || !id.equals(getHXId()))
					return;
				synchronized (EaseHXSDKHelper.this) {
					if (appContext == null)
						return;
					new UserDao(appContext).saveContactList(result.getFriends());
					contactList = null;
				}
			}
		}.execute();
	}

	/**
	 * 退出聊天服务器；成功后清除保存的密码和联系人，下次启动不再自动登录
	 */
	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				synchronized (EaseHXSDKHelper.this) {
					password = null;
					contactList = null;
					if (appContext != null)
						getPreferences().edit().remove("EasePassword").commit();
				}
				if (callback != null)
					callback.onSuccess();
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null)
					callback.onError(code, message);
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callback != null)
					callback.onProgress(progress, status);
			}
		});
	}

	/**
	 * 联系人列表：本地保存的联系人加上置顶的新的朋友、群聊、企业通讯录
	 */
	public synchronized Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new HashMap<String, User>();
			if (appContext != null)
				contactList.putAll(new UserDao(appContext).getContactList());
			contactList.put(Constant.NEW_FRIENDS_USERNAME, fixedUser(Constant.NEW_FRIENDS_USERNAME, "新的朋友"));
			contactList.put(Constant.GROUP_USERNAME, fixedUser(Constant.GROUP_USERNAME, "群聊"));
			contactList.put(Constant.CORP_USER, fixedUser(Constant.CORP_USER, "企业通讯录"));
		}
		return contactList;
	}

	private User fixedUser(String username, String nick) {
		User user = new User(username);
		user.setNick(nick);
		user.setHeader("");
		return user;
	}

	private SharedPreferences getPreferences() {
		return appContext.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
	}
}
