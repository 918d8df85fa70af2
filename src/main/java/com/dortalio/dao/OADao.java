/*
 * Keeps locally saved OA drafts in the SQLite oa table, one row per oa_id, with the full request
 * form stored as JSON in the savenote column. saveOrUpdate writes a Note, and getList pages an
 * employee's drafts twenty at a time. The two find methods rebuild a single Note, by id or as the
 * newest of a type, each decoding savenote with GsonUtils. delete and deleteAll remove rows, and
 * getDateByWSDto fills fixed values into a WorkStatusDto without touching the database.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dortalio.dto.DateInfo;
import com.dortalio.dto.OACondition;
import com.dortalio.dto.WeekInfo;
import com.dortalio.dto.WorkStatusDto;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Note;
import com.dortalio.request.SaveNoteRequest;
import com.dortalio.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class OADao {

	/**
	 * Static and reassigned by every constructor call.
	 */
	private static DataBaseHelper dataBaseHelper;

	private OPCApplication context;

	public OADao(Context context) {
		dataBaseHelper=DataBaseHelper.getInstance(context);
		// The cast throws ClassCastException unless the given context is an OPCApplication.
		this.context=(OPCApplication)context;
	}

	public void saveOrUpdate(Note note) {
		try {
			SQLiteDatabase writableDatabase = dataBaseHelper.getWritableDatabase();
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();

			// The existence check on oa_id chooses between update and insert, so oa_id acts as the
			// draft key.
			Cursor cursor = sqLiteDatabase.rawQuery("select * from oa where oa_id=?", new String[] {note.getoAId()});
			if (cursor.moveToNext()) {
				// The update leaves the employee, type and creation time columns as first
				// inserted. getZsrName() + "" stores the text "null" when the name is null.
				writableDatabase
						.execSQL(
								"update oa set info=?,zsrid=?,zsrname=?,savenote=?,leavestartdate=?,leavestarttime=?,leaveenddate=?,leaveendtime=? where oa_id=?",
								new String[] { note.getInfo(), note.getZsrId(), note.getZsrName() + "",
										GsonUtils.toJson(note.getNoteSave()), note.getLeaveStartDate(),
										note.getLeaveStartTime(), note.getLeaveEndDate(), note.getLeaveEndTime(),
										note.getoAId() });
			} else {
				// Positional insert with no column list, so the thirteen values must follow the
				// table's column order: key, employee id and name, info, JSON form, type, zsr id
				// and name, four leave fields, creation time.
				writableDatabase.execSQL("insert into oa values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { note.getoAId(), note.getEmployeeId(), note.getEmployee(),
								note.getInfo(), GsonUtils.toJson(note.getNoteSave()), note.getDocType(),
								note.getZsrId(), note.getZsrName() + "", note.getLeaveStartDate(),
								note.getLeaveStartTime(), note.getLeaveEndDate(), note.getLeaveEndTime(),
								note.getCreateTime() });
			}
			cursor.close();
		} catch (Exception e) {
			// Failures are only logged, with the note as JSON; nothing is rethrown.
			Log.i("拍照-草稿写入异常", GsonUtils.toJson(note));
			Log.i("拍照-草稿写入异常", e.getMessage());
		}
	}

	public List<Note> getList(OACondition condition) {
		List<Note> list =new ArrayList<Note>();
		try {
			// pageIndex is one-based: "3" gives indexPage 2 and an offset of 40 at the fixed page
			// size of 20. A non-numeric value throws here, and the method returns an empty list.
			int indexPage = Integer.parseInt(condition.getPageIndex())-1;
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();

			StringBuffer stringBuffer = new StringBuffer();
			List<String> args = new ArrayList<String>();
			stringBuffer.append("select * from oa where employeeid=?");
			args.add(String.valueOf(condition.getEmployeeId()));
			// The type and search filters are added only when non-null, and each placeholder's
			// argument is appended in the same order, with the two limit values last.
			if (condition.getDocType() != null) {
				stringBuffer.append(" and oatype=?");
				args.add(condition.getDocType());
			}
			if (condition.getSearchText() != null) {
				stringBuffer.append(" and info like ?");
				// Wrapped in % so the text may match anywhere in info.
				args.add("%" + condition.getSearchText() + "%");
			}
			stringBuffer.append(" order by createtime desc limit ?,?");
			args.add((indexPage * 20) + "");
			args.add("20");

			Cursor cursor = sqLiteDatabase
					.rawQuery(stringBuffer.toString(),
							args.toArray(new String[0]));
			while (cursor.moveToNext()) {
				SaveNoteRequest saveNoteRequest;
				Note note =new Note();
				saveNoteRequest=GsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("savenote")), SaveNoteRequest.class);
				note.setNoteSave(saveNoteRequest);
				note.setMoney(saveNoteRequest.getMoney());
				String str;
				// Both a null and the literal string "null" become an empty string.
				if (saveNoteRequest.getType2() == null) {
					str = "";
				} else {
					str = saveNoteRequest.getType2();
				}
				if(str.equals("null")){
					str="";
				}
				note.setType2(str);
				note.setDocType(cursor.getString(cursor.getColumnIndex("oatype")));
				note.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
				note.setDocDate(saveNoteRequest.getDocDate());
				note.setDocDate2(saveNoteRequest.getDocDate2());
				note.setCreatedOn(note.getCreateTime());
				note.setoAId(cursor.getString(cursor.getColumnIndex("oa_id")));
				note.setInfo(cursor.getString(cursor.getColumnIndex("info")));
				// Fixed display label for list rows; the find methods use a different label.
				note.setStatus("长按删除");
				note.setZsrName(cursor.getString(cursor.getColumnIndex("zsrname")));
				note.setEmployee(cursor.getString(cursor.getColumnIndex("employeename")));
				list.add(note);
			}
			cursor.close();
		} catch (Exception e) {

		}
		// After an exception the list holds the rows added before it, possibly none.
		return list;
	}

	public Note findNoteById(String docId,String employeeId) {
		// Created up front, so when no row matches the caller receives an empty Note rather than
		// null.
		Note note =new Note();
		SaveNoteRequest saveNoteRequest;
		try{
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
			String sql="select * from oa where oa_id=? and employeeid=?";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(docId), String.valueOf(employeeId) });
			if (cursor.moveToNext()) {
				saveNoteRequest=GsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("savenote")), SaveNoteRequest.class);
				note.setNoteSave(saveNoteRequest);
				note.setType2Id(saveNoteRequest.getType2Id());
				note.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
				note.setDocDate(saveNoteRequest.getDocDate());
				note.setCreatedOn(note.getCreateTime());
				note.setoAId(cursor.getString(cursor.getColumnIndex("oa_id")));
				note.setInfo(cursor.getString(cursor.getColumnIndex("info")));
				note.setStatus("草稿.长按删除");
				note.setZsrId(cursor.getString(cursor.getColumnIndex("zsrid")));
				note.setZsrName(cursor.getString(cursor.getColumnIndex("zsrname")));
				note.setEmployee(cursor.getString(cursor.getColumnIndex("employeename")));
				note.setLeaveStartDate(cursor.getString(cursor.getColumnIndex("leavestartdate")));
				note.setLeaveStartTime(cursor.getString(cursor.getColumnIndex("leavestarttime")));
				note.setLeaveEndDate(cursor.getString(cursor.getColumnIndex("leaveenddate")));
				note.setLeaveEndTime(cursor.getString(cursor.getColumnIndex("leaveendtime")));
			}
			cursor.close();
		}catch (Exception e){

		}
		return note;
	}
	// 根据类型获取一条草稿信息
	public Note findNoteByType(String type,String employeeId) {
		// Stays null when the employee has no draft of this type, unlike findNoteById.
		Note note =null;
		SaveNoteRequest saveNoteRequest;
		try{
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
			// Orders by createtime descending with limit 0,1, so only the newest draft of the type
			// is returned.
			String sql="select * from oa where oatype=? and employeeid=? order by createtime desc limit 0,1";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(type), String.valueOf(employeeId) });
			if (cursor.moveToNext()) {
				note =new Note();
				saveNoteRequest=GsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("savenote")), SaveNoteRequest.class);
				note.setNoteSave(saveNoteRequest);
				note.setType2Id(saveNoteRequest.getType2Id());
				note.setCreateTime(cursor.getString(cursor.getColumnIndex("createtime")));
				note.setDocDate(saveNoteRequest.getDocDate());
				note.setCreatedOn(note.getCreateTime());
				note.setoAId(cursor.getString(cursor.getColumnIndex("oa_id")));
				note.setInfo(cursor.getString(cursor.getColumnIndex("info")));
				note.setStatus("草稿.长按删除");
				note.setZsrId(cursor.getString(cursor.getColumnIndex("zsrid")));
				note.setZsrName(cursor.getString(cursor.getColumnIndex("zsrname")));
				note.setEmployee(cursor.getString(cursor.getColumnIndex("employeename")));
				note.setLeaveStartDate(cursor.getString(cursor.getColumnIndex("leavestartdate")));
				note.setLeaveStartTime(cursor.getString(cursor.getColumnIndex("leavestarttime")));
				note.setLeaveEndDate(cursor.getString(cursor.getColumnIndex("leaveenddate")));
				note.setLeaveEndTime(cursor.getString(cursor.getColumnIndex("leaveendtime")));
			}
			cursor.close();
		}catch (Exception e){

		}
		return note;
	}

	/**
	 * Writes fixed source and status values into set positions of the day and week lists. dayList
	 * needs at least ten entries and weekList at least two, or get throws
	 * IndexOutOfBoundsException, which is not caught here.
	 */
	public void getDateByWSDto(WorkStatusDto workStatusDto) {
		List<DateInfo> dlist = workStatusDto.getDayList();
		List<WeekInfo> wlist = workStatusDto.getWeekList();

		workStatusDto.setMstatus(1);
		dlist.get(9).setSource("0");
		dlist.get(9).setStatus(1);
		dlist.get(2).setSource("0");
		dlist.get(2).setStatus(1);
		dlist.get(5).setSource("1");
		dlist.get(5).setStatus(2);
		dlist.get(6).setSource("1");
		dlist.get(6).setStatus(2);
		dlist.get(7).setSource("1");
		dlist.get(7).setStatus(2);
		wlist.get(0).setSource("1");
		wlist.get(0).setStatus(2);
		wlist.get(1).setSource("1");
		wlist.get(1).setStatus(1);
	}
	public void delete(Note note) {
		try {
			Log.i("拍照","草稿删除");
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
			// Matches on oa_id or oatype, so every draft of the same document type is removed
			// along with the given one, for any employee.
			sqLiteDatabase.execSQL("delete  from oa where oa_id=? or oatype=?", new String[] { note.getoAId(), note.getDocType() });
		} catch (Exception e) {
			Log.i("拍照","草稿删除异常");
		}
	}
	public void deleteAll() {
		try {
			SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
			// Clears every row in oa regardless of employee.
			sqLiteDatabase.execSQL("delete from 'oa'"); // 删除OA数据
		} catch (Exception e) {
		}
	}
}
