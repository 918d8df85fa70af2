package com.dortalio.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.entity.Notice;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;

/**
 * Read state of notices, kept in table notice by notice id.
 */
public class NoticeDao {
	private static DataBaseHelper dataBaseHelper;

	public NoticeDao(OPCApplication context)
	{
		dataBaseHelper = DataBaseHelper.getInstance(context);
	}

	/**
	 * Gives each notice its stored read state as status ("1" read, "0" unread); a notice seen for
	 * the first time is stored as unread. Returns the same list.
	 */
	public ArrayList<Notice> insert(ArrayList<Notice> list)
	{
		if (list == null) {
			return new ArrayList<Notice>();
		}
		try
		{
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			for (Notice n : list)
			{
				Cursor c = db.rawQuery("select isread from notice where noticeid=?",
						new String[]{String.valueOf(n.getId())});
				if (c.moveToNext())
				{
					n.setStatus(c.getString(0));
				} else {
					db.execSQL("insert into notice(isread,noticeid) values(?,?)",
							new String[]{"0", String.valueOf(n.getId())});
					n.setStatus("0");
				}
				c.close();
			}
		}catch(Exception e){}
		return list;
	}
}
