/*
 * Keeps a local list of error notes in the error table: saveError stamps each with the current
 * time, getFirst reads one note at a given offset in createtime order, and delete removes a note
 * by id. A caller can therefore read notes oldest first and delete each one once handled.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.entity.ErrorNote;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.AllDate;

public class ErrorDao {
	private static DataBaseHelper dataBaseHelper;
	private OPCApplication context;
	
	public ErrorDao(Context context)
	{
		dataBaseHelper = DataBaseHelper.getInstance(context);
		// The cast requires the application object; any other Context throws ClassCastException.
		this.context = (OPCApplication)context;
	}
	
	public void saveError(ErrorNote e)
	{
		try
		{
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			String sql = "insert into  error(id,info,mobilemodel,createtime) values(?,?,?,?)";
			// createtime comes from AllDate.get24DateTime() rather than from the note, and is the
			// key getFirst orders by.
			db.execSQL(sql, new String[]{e.getId(),e.getInfo(),e.getMobileModel(),AllDate.get24DateTime()});
		}catch(Exception ex){}
	}
	public void delete(ErrorNote errorNote)
	{
		try
		{
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			String sql = "delete from error where id=?";
			db.execSQL(sql, new String[]{errorNote.getId()});
		}catch(Exception e){}
	}
	
	public ErrorNote getFirst(int pageIndex)
	{
		try
		{
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			// pageIndex is a zero-based row offset: 0 gives the oldest note, 2 the third oldest.
			// createtime itself is not read back into the note.
			String sql = "select * from error order by createtime limit ?,1";
			Cursor cursor = db.rawQuery(sql,new String[]{pageIndex+""});
			
			if(cursor.moveToNext())
			{
				ErrorNote e = new ErrorNote();
				e.setId(cursor.getString(cursor.getColumnIndex("id")));
				e.setInfo(cursor.getString(cursor.getColumnIndex("info")));
				e.setMobileModel(cursor.getString(cursor.getColumnIndex("mobilemodel")));
				cursor.close();
				return e;
			}else{
				if(cursor!=null) cursor.close();
				// null means the offset is past the last note, or a query failed.
				return null;
			}
			
		}catch(Exception e)
		{return null;}
		
	}
}
