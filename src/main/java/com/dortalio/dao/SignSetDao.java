/*
 * Keeps one row of per-employee reminder settings in the signset table: seven day flags, an on/off
 * flag, three "ahead" flags, and sound and vibration flags. checkInit returns the stored row, or
 * inserts and returns defaults when none exists. saveOrUpdateSignSet chooses between insert and
 * update by first checking whether the employee has a row. Both paths build their SQL with the
 * private save and update builders, which leave only the employee id as a bound parameter.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.dto.SignSet;

public class SignSetDao {

	/**
	 * Static and reassigned by each constructor, so every instance shares the most recently
	 * obtained helper.
	 */
	private static DataBaseHelper dataBaseHelper ;

	public SignSetDao(Context c) {
		dataBaseHelper = DataBaseHelper.getInstance(c);
	}


	/**
	 * Returns null if any step throws, so callers must handle a null result.
	 */
	public SignSet checkInit(String employeeId) {
		SignSet signSet=null;
		try{
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

		SQLiteDatabase check_db = dataBaseHelper.getReadableDatabase();
		Cursor cursor = check_db.rawQuery("select * from signset where employeeid=?",
				new String[]{String.valueOf(employeeId)});

		// With no stored row, the defaults are days 1-5 on and days 6-7 off, the on/off flag on,
		// all three ahead flags on, sound off and vibration on; they are inserted and then
		// returned.
		if (!cursor.moveToNext()) {
			signSet = new SignSet();
			signSet.setEmployeeId(employeeId);
			signSet.setDay1(1);
			signSet.setDay2(1);
			signSet.setDay3(1);
			signSet.setDay4(1);
			signSet.setDay5(1);
			signSet.setDay6(0);
			signSet.setDay7(0);
			signSet.setIsopen(1);
			signSet.setAhead1(1);
			signSet.setAhead2(1);
			signSet.setAhead3(1);
			signSet.setSound(0);
			signSet.setVibration(1);


			StringBuffer sql = save(signSet);
			db.execSQL(sql.toString(), new Object[]{String.valueOf(signSet.getEmployeeId())});
		} else {
			// A row exists, so this is a second query that reads its values.
			signSet = getSignSet(employeeId);
		}

		cursor.close();}
		catch(Exception e){
			signSet = null;
		}
		return signSet;
	}

	/**
	 * Acts as an upsert keyed on employee id; any exception is swallowed and nothing is returned.
	 */
	public void saveOrUpdateSignSet(SignSet signSet) {
		try {
		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

		SQLiteDatabase check_db = dataBaseHelper.getReadableDatabase();
		Cursor cursor = check_db.rawQuery("select * from signset where employeeid=?",
				new String[]{String.valueOf(signSet.getEmployeeId())});

		// An existing row is rewritten in place, which keeps at most one row per employee when
		// this is the only path that writes to the table.
		if (cursor.moveToNext()) {
			StringBuffer sql = update(signSet);
			db.execSQL(sql.toString(), new Object[]{String.valueOf(signSet.getEmployeeId())});
		} else {
			StringBuffer sql = save(signSet);
			db.execSQL(sql.toString(), new Object[]{String.valueOf(signSet.getEmployeeId())});
		}

		cursor.close();
		} catch (Exception e) {
		}
	}


	// The employee id is left as a placeholder; the caller binds it as the only argument.
	private StringBuffer save(SignSet signSet) {
		StringBuffer sql = new StringBuffer("insert into signset(");
		// The value order must match this column list, with isopen, sound and vibration before the
		// three ahead flags; reordering one without the other stores values in the wrong columns.
		sql.append("employeeid,day1,day2,day3,day4,day5,day6,day7,isopen,sound,vibration,ahead1,ahead2,ahead3");
		sql.append(") values(");
		sql.append("?").append(",");
		sql.append(signSet.getDay1()).append(",");
		sql.append(signSet.getDay2()).append(",");
		sql.append(signSet.getDay3()).append(",");
		sql.append(signSet.getDay4()).append(",");
		sql.append(signSet.getDay5()).append(",");
		sql.append(signSet.getDay6()).append(",");
		sql.append(signSet.getDay7()).append(",");

		sql.append(signSet.getIsopen()).append(",");
		sql.append(signSet.getSound()).append(",");
		sql.append(signSet.getVibration()).append(",");

		sql.append(signSet.getAhead1()).append(",");
		sql.append(signSet.getAhead2()).append(",");
		sql.append(signSet.getAhead3()).append(")");


		return sql;
	}


	// The employee id is left as a placeholder; the caller binds it as the only argument.
	private StringBuffer update(SignSet signSet) {
		StringBuffer sql = new StringBuffer("update signset set");
		sql.append(" ").append("day1=").append(signSet.getDay1()).append(",");
		sql.append(" ").append("day2=").append(signSet.getDay2()).append(",");
		sql.append(" ").append("day3=").append(signSet.getDay3()).append(",");
		sql.append(" ").append("day4=").append(signSet.getDay4()).append(",");
		sql.append(" ").append("day5=").append(signSet.getDay5()).append(",");
		sql.append(" ").append("day6=").append(signSet.getDay6()).append(",");
		sql.append(" ").append("day7=").append(signSet.getDay7()).append(",");
		sql.append(" ").append("isopen=").append(signSet.getIsopen()).append(",");
		sql.append(" ").append("sound=").append(signSet.getSound()).append(",");

		sql.append(" ").append("vibration=").append(signSet.getVibration()).append(",");

		sql.append(" ").append("ahead1=").append(signSet.getAhead1()).append(",");
		sql.append(" ").append("ahead2=").append(signSet.getAhead2()).append(",");
		sql.append(" ").append("ahead3=").append(signSet.getAhead3());

		sql.append(" where employeeid=?");


		return sql;
	}


	/**
	 * Always returns a SignSet object: with no matching row its fields keep their defaults and the
	 * employee id is left unset.
	 */
	public SignSet getSignSet(String employeeId) {

		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

		SignSet signSet = new SignSet();
		try{
		Cursor cursor = db.rawQuery("select * from signset where employeeid=?",
				new String[]{String.valueOf(employeeId)});

		// If several rows match, each overwrites the fields, so the last row read wins.
		while (cursor.moveToNext()) {

			int day1 = cursor.getInt(cursor.getColumnIndex("day1"));
			int day2 = cursor.getInt(cursor.getColumnIndex("day2"));
			int day3 = cursor.getInt(cursor.getColumnIndex("day3"));
			int day4 = cursor.getInt(cursor.getColumnIndex("day4"));
			int day5 = cursor.getInt(cursor.getColumnIndex("day5"));
			int day6 = cursor.getInt(cursor.getColumnIndex("day6"));
			int day7 = cursor.getInt(cursor.getColumnIndex("day7"));

			int isopen = cursor.getInt(cursor.getColumnIndex("isopen"));

			int ahead1 = cursor.getInt(cursor.getColumnIndex("ahead1"));
			int ahead2 = cursor.getInt(cursor.getColumnIndex("ahead2"));
			int ahead3 = cursor.getInt(cursor.getColumnIndex("ahead3"));

			int sound = cursor.getInt(cursor.getColumnIndex("sound"));
			int vibration = cursor.getInt(cursor.getColumnIndex("vibration"));

			signSet.setDay1(day1);
			signSet.setDay2(day2);
			signSet.setDay3(day3);
			signSet.setDay4(day4);
			signSet.setDay5(day5);
			signSet.setDay6(day6);
			signSet.setDay7(day7);

			signSet.setIsopen(isopen);
			signSet.setEmployeeId(employeeId);

			signSet.setAhead1(ahead1);
			signSet.setAhead2(ahead2);
			signSet.setAhead3(ahead3);

			signSet.setSound(sound);
			signSet.setVibration(vibration);
		}

		cursor.close();}
		catch(Exception e){}
		return signSet;
	}
}
