/*
 * Stores offline location sign records in the SQLite location table and reads them back one at a
 * time. insertLocation writes a SignData's fields as one row. getFirst pages through the rows
 * ordered by time and rebuilds a SignData from one of them. deleteLocation removes rows by the
 * record's id column, so a caller can read a stored point, handle it, then delete it.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dortalio.entity.SignData;

/**
 * 位置接口
 */
public class LocationDao {

	/**
	 * Static, so it is shared by every instance and replaced each time a LocationDao is
	 * constructed.
	 */
	private static DataBaseHelper dataBaseHelper;
	/**
	 * Scratch fields that getFirst overwrites; after a call they hold the values of the last row
	 * it read.
	 */
	private String id;
	private String employId;
	private String lat;
	private String lon;
	private String province;
	private String city;
	private String county;
	private String address;
	private String time;
	private String signType;
	private String v;
	private String status;
	private String stay;

	/**
	 * Projection used by getFirst; it includes the row key _id as well as the id column that
	 * deleteLocation matches on.
	 */
	String[] columns= new String[]{"_id","lat", "lon", "province", "city","county", "address", "time","id", "employeid", "signtype","status","v","stay"};
	public LocationDao(Context context) {
		dataBaseHelper=DataBaseHelper.getInstance(context);
	}

	/**
	 * 删除一条离线位置数据
	 * @param signData
	 */
	public void deleteLocation(SignData signData){
		try {
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
			// Matches the id column, not _id, so every row saved with that id is removed.
			sqLiteDatabase.execSQL("delete from location where id=?", new String[] {signData.getId()});
			Log.i("Test", "删除了一条离线的位置数据");
		} catch (Exception e) {
			Log.i("Test", "deleteLocation"+e.getMessage());
		}
	}

	/**
	 * 添加一条离线位置数据
	 * @param signData
	 */
	public void insertLocation(SignData signData) {
		try {
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
			// The thirteen placeholders follow the column list in order; exceptions are caught and
			// dropped, so the caller is not told when a row was not saved.
			sqLiteDatabase.execSQL("insert into  location(lat,lon,province,city,county,address,time,id,employeid,signtype,status,v,stay) values(?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{signData.getLatitude(), signData.getLongitude(), signData.getProvince(), signData.getCity(), signData.getCounty(),signData.getAddress(),signData.getTime(),signData.getId(),signData.getEmployId(),signData.getSignType(),signData.getStatus(),signData.getV(),signData.getStay()});
		} catch (Exception e) {

		}
	}

	/**
	 * 从表location中获取一条离线数据
	 * @param pageIndex 页码
	 * @return
	 */
	public SignData getFirst(int pageIndex) {
		SQLiteDatabase sqLiteDatabase= dataBaseHelper.getReadableDatabase();
		// Sorts by time and passes "pageIndex,1" as the limit, meaning offset and count: pageIndex
		// 0 yields the earliest row and pageIndex 2 the third. With fewer than pageIndex+1 rows
		// the result is null.
		Cursor cursor= sqLiteDatabase.query("location", columns, null, null, null, null, "time", pageIndex + ",1");
		SignData signData=null;
		try {
			while (cursor.moveToNext()) {
				signData=new SignData();
				id = cursor.getString(cursor.getColumnIndex("id"));
				employId = cursor.getString(cursor.getColumnIndex("employeid"));
				lat = cursor.getString(cursor.getColumnIndex("lat"));
				lon = cursor.getString(cursor.getColumnIndex("lon"));
				province = cursor.getString(cursor.getColumnIndex("province"));
				city = cursor.getString(cursor.getColumnIndex("city"));
				county = cursor.getString(cursor.getColumnIndex("county"));
				address = cursor.getString(cursor.getColumnIndex("address"));
				time = cursor.getString(cursor.getColumnIndex("time"));
				signType = cursor.getString(cursor.getColumnIndex("signtype"));
				status = cursor.getString(cursor.getColumnIndex("status"));
				v = cursor.getString(cursor.getColumnIndex("v"));
				stay = cursor.getString(cursor.getColumnIndex("stay"));
				
				signData.setAddress(address);
				signData.setCity(city);
				signData.setCounty(county);
				signData.setEmployId(employId);
				signData.setId(id);
				signData.setLatitude(lat);
				signData.setLongitude(lon);
				signData.setProvince(province);
				signData.setTime(time);
				signData.setSignType(signType);
				signData.setStatus(status);
				signData.setV(v);
				signData.setStay(stay);
			}
			cursor.close();
		} catch (Exception e) {
			if(cursor!=null){
				cursor.close();
			}
		}
		return signData;
	}
}
