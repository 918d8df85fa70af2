package com.dortalio.opc.easemob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortalio.opc.easemob.domain.User;
import com.dortalio.opc.easemob.helper.EaseHXSDKHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local chat contacts (table users in easemob.db), kept per logged-in chat user (owner), so that
 * nicks and avatars resolve without the server.
 */
public class UserDao {
	private static final String TABLE_NAME = "users";
	private static final String COLUMN_OWNER = "owner";
	private static final String COLUMN_USERNAME = "username";
	private static final String COLUMN_NICK = "nick";
	private static final String COLUMN_HEADER = "header";
	private static final String COLUMN_AVATAR = "avatar";
	private static final String COLUMN_TEL = "tel";
	private static final String COLUMN_EID = "eid";

	private static DbOpenHelper dbHelper;

	public UserDao(Context context) {
		synchronized (UserDao.class) {
			if (dbHelper == null)
				dbHelper = new DbOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
	}

	/**
	 * 获取本地联系人，没有时返回null
	 */
	public User getContact(String username) {
		if (username == null)
			return null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_OWNER + "=? and "
				+ COLUMN_USERNAME + "=?", new String[] { owner(), username });
		try {
			if (c.moveToNext())
				return readUser(c);
			return null;
		} finally {
			c.close();
		}
	}

	/**
	 * 当前用户的全部本地联系人
	 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_OWNER + "=?",
				new String[] { owner() });
		try {
			while (c.moveToNext()) {
				User user = readUser(c);
				users.put(user.getUsername(), user);
			}
		} finally {
			c.close();
		}
		return users;
	}

	/**
	 * 保存联系人列表，替换当前用户原有的联系人
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, COLUMN_OWNER + "=?", new String[] { owner() });
			for (User user : contactList)
				replace(db, user);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 保存一个联系人
	 */
	public void saveContact(User user) {
		replace(dbHelper.getWritableDatabase(), user);
	}

	private void replace(SQLiteDatabase db, User user) {
		if (user.getUsername() == null)
			return;
		ContentValues values = new ContentValues();
		values.put(COLUMN_OWNER, owner());
		values.put(COLUMN_USERNAME, user.getUsername());
		values.put(COLUMN_NICK, user.getNick());
		values.put(COLUMN_HEADER, user.getHeader());
		values.put(COLUMN_AVATAR, user.getAvatar());
		values.put(COLUMN_TEL, user.getTel());
		values.put(COLUMN_EID, user.getEid());
		db.replace(TABLE_NAME, null, values);
	}

	private User readUser(Cursor c) {
		User user = new User(c.getString(c.getColumnIndex(COLUMN_USERNAME)));
		user.setNick(c.getString(c.getColumnIndex(COLUMN_NICK)));
		user.setHeader(c.getString(c.getColumnIndex(COLUMN_HEADER)));
		user.setAvatar(c.getString(c.getColumnIndex(COLUMN_AVATAR)));
		user.setTel(c.getString(c.getColumnIndex(COLUMN_TEL)));
		user.setEid(c.getString(c.getColumnIndex(COLUMN_EID)));
		return user;
	}

	private String owner() {
		String hxId = EaseHXSDKHelper.getInstance().getHXId();
		return hxId == null ? "" : hxId;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {
		private static final int DATABASE_VERSION = 1;

		DbOpenHelper(Context context) {
			super(context, "easemob.db", null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists " + TABLE_NAME + "(" + COLUMN_OWNER + " text not null,"
					+ COLUMN_USERNAME + " text not null," + COLUMN_NICK + " text," + COLUMN_HEADER + " text,"
					+ COLUMN_AVATAR + " text," + COLUMN_TEL + " text," + COLUMN_EID + " text,"
					+ "primary key(" + COLUMN_OWNER + "," + COLUMN_USERNAME + "))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
