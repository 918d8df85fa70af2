package com.dortalio.opc.easemob.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.dortalio.opc.easemob.db.UserDao;
import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.helper.EaseHXSDKHelper;

/**
 * Looks up chat users and shows their avatars.
 */
public class UserUtils {
	/** 头像地址，后接用户ID */
	private static final String AVATAR_URL = "http://photo.example/icon/";

	/**
	 * 根据username获取相应user：先查联系人，再查本地库，都没有时只有username
	 */
	private static User getUserInfo(Context context, String username) {
		User user = EaseHXSDKHelper.getInstance().getContactList().get(username);
		if (user == null)
			user = new UserDao(context).getContact(username);
		if (user == null) {
			user = new User(username);
			user.setNick(username);
		}
		return user;
	}

	/**
	 * 设置用户头像
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView) {
		loadAvatar(context, username, imageView, true);
	}

	/**
	 * 设置用户头像，不用缓存（头像刚改过时）
	 */
	public static void setUserAvatarSkipCache(Context context, String username, ImageView imageView) {
		loadAvatar(context, username, imageView, false);
	}

	private static void loadAvatar(Context context, String username, ImageView imageView, boolean useCache) {
		if (imageView == null || TextUtils.isEmpty(username))
			return;
		String url = getUserInfo(context, username).getAvatar();
		if (TextUtils.isEmpty(url))
			url = AVATAR_URL + username + ".jpg";
		new AQuery(context).id(imageView).image(url, useCache, useCache);
	}
}
