/*
 * Stores and reads per-employee sign rows in the signinfo table through a database helper that is
 * shared by every instance of the class. Rows are inserted singly or in batches, then flagged as
 * signed, either by matching the current time against a row's start/end window or by employee and
 * action code. A daily reset clears both flags on rows whose docdate differs from today's value
 * from AllDate, then stamps every row with that value. Failures are swallowed, so callers get no
 * result or error from the write methods.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dortalio.dto.SignInfoDto;
import com.dortalio.util.AllDate;

import java.util.ArrayList;
import java.util.List;


public class SignInfoDao {

	/**
	 * Static, so each constructor call overwrites it and every instance uses the helper obtained
	 * most recently.
	 */
	private static DataBaseHelper dataBaseHelper;

	public SignInfoDao(Context c){
		dataBaseHelper = DataBaseHelper.getInstance(c);
	}


	/**
	 * Any exception is caught and discarded, so a failed insert is silent to the caller.
	 */
	public void saveSignInfoDto(SignInfoDto signInfoDto) {
		try {
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

			// The six text columns are bound as placeholders, while issigned and isclosealert are
			// appended to the SQL as literal values.
			StringBuffer sql = new StringBuffer("insert into signinfo(");
			sql.append("employeeid,docdate,starttime,endtime,signtype,actioncode,issigned,isclosealert)");
			sql.append(" values(");
			sql.append("?,?,?,?,?,?,");
			sql.append(signInfoDto.getIsSigned()).append(",");
			sql.append(signInfoDto.getIsCloseAlert()).append(")");

			// Logs the finished SQL text, which includes the two appended flag values but not the
			// bound values.
			Log.i("Test", "-----" + sql.toString());
			db.execSQL(sql.toString(), new Object[]{
					String.valueOf(signInfoDto.getEmployeeId()),
					String.valueOf(signInfoDto.getDocdate()),
					String.valueOf(signInfoDto.getStartTime()),
					String.valueOf(signInfoDto.getEndTime()),
					String.valueOf(signInfoDto.getSignType()),
					String.valueOf(signInfoDto.getActionCode())});

		} catch (Exception e) {
		}
	}


	/**
	 * A null or empty list does nothing.
	 */
	public void saveSignInfoDtoList(List<SignInfoDto> list) {
		if (list != null && list.size() != 0) {
			try {
				SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
				String sql = "insert into signinfo(employeeid,docdate,starttime,endtime,signtype,actioncode,issigned,isclosealert) values(";
				StringBuffer sbSql = null;
				// Each row is a separate statement with no transaction, so an exception part-way
				// stops the loop and leaves the earlier rows inserted.
				for (SignInfoDto signInfoDto : list) {
					sbSql = new StringBuffer(sql);
					sbSql.append("?,?,?,?,?,?,");
					sbSql.append(signInfoDto.getIsSigned()).append(",");
					sbSql.append(signInfoDto.getIsCloseAlert()).append(")");

					db.execSQL(sbSql.toString(), new Object[]{
							String.valueOf(signInfoDto.getEmployeeId()),
							String.valueOf(signInfoDto.getDocdate()),
							String.valueOf(signInfoDto.getStartTime()),
							String.valueOf(signInfoDto.getEndTime()),
							String.valueOf(signInfoDto.getSignType()),
							String.valueOf(signInfoDto.getActionCode())});

				}
			} catch (Exception e) {
			}
		}
	}


	/**
	 * The order matters: the reset must run before the stamp, because once every docdate equals
	 * today no row would differ and the flags would never clear.
	 */
	public void updateAllDocDate() {
		try {


		SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
		// For example, a row with docdate "A" when the current value is "B" gets both flags set to
		// 0; a row already dated "B" keeps its flags.
		String str="update signinfo set issigned=0,isclosealert=0 where docdate !='"+AllDate
				.getCurrentTime()+"'";
		db.execSQL(str);
		// With no where clause, this stamps every row, including rows the previous statement did
		// not touch.
		StringBuffer sql = new StringBuffer("update signinfo set");
		sql.append(" docdate='").append(AllDate.getCurrentTime()).append("'");
		db.execSQL(sql.toString());
		} catch (Exception e) {
		}
	}


	/**
	 * Sets issigned to 1 and stamps today's docdate on each row for this employee and sign type
	 * whose window contains currentHHMM.
	 */
	public void updateSignInfoByTimeAndType(String employeeId, String currentHHMM, String signType) {
		try {
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			StringBuffer sql = new StringBuffer("update signinfo set");
			sql.append(" ").append("issigned=").append(1).append(",");
			sql.append(" docdate='").append(AllDate.getCurrentTime()).append("'");
			sql.append(" where employeeid=?");
			sql.append(" and signtype=?");
			// The bound values are strings; if compared as text, fixed-width values such as "0830"
			// <= "0900" <= "0930" order correctly, while unpadded ones like "900" would not.
			sql.append(" and starttime<=?");
			sql.append(" and endtime>=?");

			// Because the parameters are Strings, a null argument becomes the text "null" and
			// matches no real row.
			db.execSQL(sql.toString(), new Object[]{
					String.valueOf(employeeId),
					String.valueOf(signType),
					String.valueOf(currentHHMM),
					String.valueOf(currentHHMM)});
		} catch (Exception e) {
		}
	}


    /**
     * Writes both flags from the DTO to every row that matches the employee and action code, so
     * more than one row can change.
     */
    public void updateSignInfo(SignInfoDto signInfoDto) {
        try {
            SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

            StringBuffer sql = new StringBuffer("update signinfo set");
            sql.append(" ").append("issigned=").append(signInfoDto.getIsSigned()).append(",");
            sql.append(" ").append("isclosealert=").append(signInfoDto.getIsCloseAlert());
            sql.append(" where employeeid=?");
            sql.append(" and actioncode=?");
            db.execSQL(sql.toString(), new Object[]{
                    String.valueOf(signInfoDto.getEmployeeId()),
                    String.valueOf(signInfoDto.getActionCode())});

        } catch (Exception e) {
        }
    }

	/**
	 * Returns an empty list when the table has no rows; if reading fails part-way, the rows read
	 * so far are returned.
	 */
	public List<SignInfoDto> findAll() {
		List<SignInfoDto> signInfoDtoList = new ArrayList<>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from signinfo", null);
			SignInfoDto signInfoDto = null;
			while (cursor!=null&&cursor.moveToNext()) {
				signInfoDto = new SignInfoDto();
				signInfoDto.setEmployeeId(cursor.getString(cursor.getColumnIndex("employeeid")));
				signInfoDto.setDocdate(cursor.getString(cursor.getColumnIndex("docdate")));
				signInfoDto.setActionCode(cursor.getString(cursor.getColumnIndex("actioncode")));
				signInfoDto.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
				signInfoDto.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
				signInfoDto.setSignType(cursor.getString(cursor.getColumnIndex("signtype")));
				signInfoDto.setIsSigned(cursor.getInt(cursor.getColumnIndex("issigned")));
				signInfoDto.setIsCloseAlert(cursor.getInt(cursor.getColumnIndex("isclosealert")));
				signInfoDtoList.add(signInfoDto);
			}
		} catch (Exception e) {
		} finally {
			// Closing in finally releases the cursor on both the normal and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return signInfoDtoList;
	}


	public void deleteAll() {
		try {
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			db.execSQL("delete from signinfo");
		} catch (Exception e) {
		}
	}


	/**
	 * Returns the first matching row, or null when none matches.
	 */
	public SignInfoDto findSignInfoDtoByCode(String employeeId, String actionCode) {
		// These calls sit outside the try, so an error opening the database or running the query
		// reaches the caller, unlike the other methods here.
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from signinfo where employeeid=? and actioncode=?",
				new String[]{String.valueOf(employeeId), String.valueOf(actionCode)});
		SignInfoDto signInfoDto = null;
		try {
			if (cursor.moveToNext()) {
				signInfoDto = new SignInfoDto();
				// The id and action code are copied from the arguments rather than read from the
				// cursor.
				signInfoDto.setEmployeeId(employeeId);
				signInfoDto.setDocdate(cursor.getString(cursor.getColumnIndex("docdate")));
				signInfoDto.setActionCode(actionCode);
				signInfoDto.setEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
				signInfoDto.setStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
				signInfoDto.setSignType(cursor.getString(cursor.getColumnIndex("signtype")));
				signInfoDto.setIsSigned(cursor.getInt(cursor.getColumnIndex("issigned")));
				signInfoDto.setIsCloseAlert(cursor.getInt(cursor.getColumnIndex("isclosealert")));
				cursor.close();
			} else {
				cursor.close();
			}
		} catch (Exception e) {
			if(cursor!=null) {
				cursor.close();
			}
		}
		return signInfoDto;
	}


}
