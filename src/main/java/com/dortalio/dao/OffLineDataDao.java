/*
 * Queues request payloads in the offlinedata table, each keyed by a uuid, and lets a caller take
 * them back out. insertOffLineData stores a payload with its status, employee, version, url and
 * server and method names. getFirstOffLineDataByType returns one queued item for a status,
 * employee and version. updateOffLineData rewrites its JSON, and deleteOffLineData removes it by
 * uuid. getJsonList gathers every JSON payload saved for one url.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.entity.OffLineData;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线数据接口处理类
 */
public class OffLineDataDao {

	/**
	 * Static and reassigned by every constructor call.
	 */
	private static DataBaseHelper dataBaseHelper;
	private static int pageSize = 2;
	String[] columns = new String[] { "_id", "json","datastatus", "employeeid", "version", "url", "uuid","servername","methodname" };

	public OffLineDataDao(Context context) {
		dataBaseHelper = DataBaseHelper.getInstance(context);
	}

	/**
	 * 删除一条离线的数据
	 * @param uuId 离线数据标志
	 */
	public void deleteOffLineData(String uuId) {
		try {
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
			// Removes every row with this uuid.
			sqLiteDatabase.execSQL("delete from offlinedata where uuid=?", new String[] {uuId });
		} catch (Exception e) {

		}
	}

	/**
	 * 增加一条离线数据
	 * @param data 离线数据
	 */
	public void insertOffLineData(OffLineData data) {
		try {
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
			// Exceptions are swallowed, so the caller is not told when an insert fails.
			sqLiteDatabase.execSQL("insert into  offlinedata(json,datastatus,employeeid,version,url,uuid,servername,methodname) values(?,?,?,?,?,?,?,?)", new String[]{ data.getJson(), data.getDatastatus(), data.getEmployeeId(), data.getVersion(), data.getUrl(), data.getUuId(),data.getServer(),data.getMethod() });
		} catch (Exception e) {
		}
	}

	/**
	 * 更新一条离线数据的信息
	 * @param data 离线数据
	 */
	public void updateOffLineData(OffLineData data) {
		try {
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
			// Only json changes; status, url and the other columns keep their inserted values.
			sqLiteDatabase.execSQL("update offlinedata set json=? where uuid=?", new Object[]{ data.getJson(), data.getUuId() });
		} catch (Exception e) {
		}
	}

	/**
	 * 从数据库中读取一条离线数据
	 * @param dataStatus 数据状态
	 * @param employeeid 员工id
	 * @param version 版本标识
	 * @return 离线数据
	 */
	public OffLineData getFirstOffLineDataByType(String dataStatus,String employeeid, String version) {
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		// No order is given, so with limit 0,1 the row returned is whichever matching row SQLite
		// yields first; the result is null when none match.
		Cursor cursor = sqLiteDatabase.query("offlinedata", columns, "datastatus=? and employeeid=? and version=?",
				new String[] { dataStatus, employeeid, version }, null,null, null,"0,1" );
		OffLineData data=null;
		try {
			while (cursor.moveToNext()) {
				data=new OffLineData();
				String json = cursor.getString(cursor.getColumnIndex("json"));// 离线数据
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));// 离线数据唯一标识
				String server=cursor.getString(cursor.getColumnIndex("servername"));
				String method=cursor.getString(cursor.getColumnIndex("methodname"));
				// The status comes from the argument; employee id, version and url are not copied
				// into the result.
				data.setDatastatus(dataStatus);
				data.setJson(json);
				data.setMethod(method);
				data.setServer(server);
				data.setUuId(uuid);
			}
			cursor.close();
		} catch (Exception e) {
			cursor.close();
			// Any read error yields null, the same as an empty result.
			data=null;
		}

		return data;
	}

	/**
	 * 获取json离线数据列表
	 * @param url 后台接口地址
	 * @param employeeid 员工id
	 * @param version 版本标识
	 * @return 离线数据的json列表
	 */
	public List<String> getJsonList(String url, String employeeid, String version) {
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("offlinedata", columns, "url=? and employeeid=? and version=?",
				new String[] { url, employeeid, version }, null,null, null );
		// Empty when nothing matches or when reading fails.
		List<String> jsonList = new ArrayList<String>();
		try {
			while (cursor.moveToNext()) {
				String json = cursor.getString(cursor.getColumnIndex("json"));// 离线数据
				jsonList.add(json);
			}
			cursor.close();
		} catch (Exception e) {
			cursor.close();
		}
		return jsonList;
	}
}
