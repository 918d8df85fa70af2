/*
 * Caches "Dynamic" records per employee in the local dynamic table, storing each whole object as
 * JSON in info beside separate columns used only for filtering and sorting.
 * saveOrUpdateDynamicList and updateDynamic upsert by the pair (id, employeeid), and deleteDynamic
 * rewrites only status. getDynamicList, findDynamicById and findDynamicByWorkNote rebuild Dynamic
 * objects by parsing info back and reformatting createdOn. The list save also records msg in the
 * "loginvalue" shared preferences under a key ending with the current employee id. Each read and
 * write method swallows exceptions, returning an empty, null or default result.
 */
package com.dortalio.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dortalio.dto.FindDynamicCondition;
import com.dortalio.dto.WorkNote;
import com.dortalio.entity.Header;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Dynamic;
import com.dortalio.util.AllDate;
import com.dortalio.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicDao {
	private static  DataBaseHelper dataBaseHelper;
	private OPCApplication context;
	
	public DynamicDao(Context context) {
		dataBaseHelper = DataBaseHelper.getInstance(context);
		// The context is cast to OPCApplication, so callers must pass the application object; any
		// other Context throws ClassCastException here.
		this.context = (OPCApplication)context;
	}
	
	public void saveOrUpdateDynamicList(List<Dynamic> list,String employeeid,String msg)
	{
		try{
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			SQLiteDatabase dbRead = dataBaseHelper.getReadableDatabase();
			SharedPreferences pre = context.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
			for(Dynamic d:list)
			{
				// Existence is checked per item: the update path rewrites every column except id
				// and createon, while the insert path supplies all eleven values positionally in
				// table order, with createdOn in the sixth slot.
				Cursor c = dbRead.rawQuery("select * from dynamic where id=? and employeeid=?", new String[]{d.getId(),employeeid});
				try{
				if(c.moveToNext())
				{
					String sql = "update dynamic set employeeid=?,doctype=?,status=?,info=?,fqrid=?,zsrid=?,isread=?,isccme=?,docdate=? where id=? and employeeid=?";
					db.execSQL(sql, new String[]{employeeid,d.getTypeCode(),d.getStatusCode(),GsonUtils.toJson(d),
							d.getEmployeeId(),d.getRcvPsnId(),d.getIsRead(),d.getIsCcMe(),d.getDocDate(),d.getId(),employeeid});
				}else{
					String sql = "insert into dynamic values(?,?,?,?,?,?,?,?,?,?,?)";
					db.execSQL(sql, new String[]{d.getId(),employeeid,d.getTypeCode(),d.getStatusCode(),GsonUtils.toJson(d),
							d.getCreatedOn(),d.getEmployeeId(),d.getRcvPsnId(),d.getIsRead(),d.getIsCcMe(),d.getDocDate()});
				}
				}finally{
					// Closing in finally releases each lookup cursor even when the following write
					// throws.
					c.close();
				}
			}
			// The marker is written only after the whole list is processed; an exception midway
			// skips it, while rows already written stay in the table.
			pre.edit().putString("ModifiedOnDynamic"+Header.getInstance(context).getEmployeeId(), msg).commit();
		}catch(Exception e){}
	}
	
	public void updateDynamic(Dynamic d,String employeeid)
	{
		try{
			SQLiteDatabase dbRead = dataBaseHelper.getReadableDatabase();
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			Cursor c = dbRead.rawQuery("select * from dynamic where id=? and employeeid=?", new String[]{d.getId(),employeeid});
			try{
			if(c.moveToNext())
			{
				// On an existing row only the JSON and isread change, with isread forced to "1";
				// doctype, status and the other filter columns keep their stored values. A missing
				// row is inserted using the object's own isRead instead.
				String sql = "update dynamic set info=?,isread=? where id=? and employeeid=?";
				db.execSQL(sql, new String[]{GsonUtils.toJson(d),"1",d.getId(),employeeid});
			}else{
				String sql = "insert into dynamic values(?,?,?,?,?,?,?,?,?,?,?)";
				db.execSQL(sql, new String[]{d.getId(),employeeid,d.getTypeCode(),d.getStatusCode(),GsonUtils.toJson(d),
						d.getCreatedOn(),d.getEmployeeId(),d.getRcvPsnId(),d.getIsRead(),d.getIsCcMe(),d.getDocDate()});
			}
			}finally{
				c.close();
			}
			
		}catch(Exception e){}
	}
	
	public void deleteDynamic(Dynamic d,String employeeId)
	{
		try{
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			// The row is kept and status takes the object's current code; several getDynamicList
			// filters exclude rows whose status is '04'.
			String sql = "update dynamic set status=? where id=? and employeeid=?";
			db.execSQL(sql, new String[]{d.getStatusCode(),d.getId(),employeeId});
		}catch(Exception e){}
	}
	
	
	public List<Dynamic> getDynamicList(FindDynamicCondition condition)
	{
		List<Dynamic> list = new ArrayList<Dynamic>();
		try
		{
			// pageIndex arrives 1-based: page 3 with size 20 becomes offset (3-1)*20 = 40. A
			// non-numeric value throws and the method returns an empty list.
			int pageIndex = Integer.parseInt(condition.getPageIndex()) - 1;
			int pageSize = Integer.parseInt(condition.getPageSize());
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			StringBuffer sb = new StringBuffer();
			List<String> args = new ArrayList<String>();
			String employeeId = String.valueOf(condition.getEmployeeId());
			String sql = "select * from dynamic where employeeid=? ";
			sb.append(sql);
			args.add(employeeId);
			if(condition.getDocType()!=null&&!condition.getDocType().equals("")){
				sb.append("and doctype=? ");
				args.add(condition.getDocType());
			}
			// A status other than "Task", "Read", "Send" or "YB" adds no filter, as does a null or
			// empty docType above.
			if(condition.getStatus()!=null&&!condition.getStatus().equals(""))
			{
				if(condition.getStatus().equals("Task"))
				{
					sb.append("and status='01' and zsrid=? ");
					args.add(employeeId);
				}
				if(condition.getStatus().equals("Read"))
				{
					sb.append("and isread='0' and isccme='1' and status!='04' and zsrid!=? ");
					args.add(employeeId);
					sb.append("and fqrid!=? ");
					args.add(employeeId);
				}
				if(condition.getStatus().equals("Send"))
				{
					sb.append("and status!='04' and fqrid=? ");
					args.add(employeeId);
				}
				if(condition.getStatus().equals("YB"))
				{
					sb.append("and status!='01' and status!='04' and (zsrid=? or (isccme='1' and isread='1')) ");
					args.add(employeeId);
				}	
			}
			// Rows are sorted by the createon text written at insert, newest first, then the
			// offset and page size are bound as the last two arguments.
			sb.append("order by createon desc limit ?,?");
			args.add(pageIndex*pageSize+"");
			args.add(pageSize+"");
			Cursor c = db.rawQuery(sb.toString(), args.toArray(new String[args.size()]));
			
			try{
			while(c.moveToNext())
			{
				// Results come from the JSON column, not from the filter columns, and createdOn is
				// reformatted on each returned object.
				Dynamic  d = GsonUtils.fromJson(c.getString(c.getColumnIndex("info")), Dynamic.class);
				d.setCreatedOn(AllDate.formatDataByTimeStr(d.getCreatedOn()));
				
				list.add(d);
			}
			}finally{
				c.close();
			}
		}catch(Exception e){}
		return list;
	}
	public Dynamic findDynamicById(String id,String employeeId)
	{
		Dynamic d=null;
		try
		{
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			String sql = "select * from dynamic where id=? and employeeid=?" ;
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(id),String.valueOf(employeeId)});
			if(c.moveToNext())
			{
				d = GsonUtils.fromJson(c.getString(c.getColumnIndex("info")), Dynamic.class);
				d.setCreatedOn(AllDate.formatDataByTimeStr(d.getCreatedOn()));
				// status is taken from the column rather than the JSON, so a change written by
				// deleteDynamic is reflected here.
				d.setStatusCode(c.getString(c.getColumnIndex("status")));
				c.close();	
			}else{
				if(c!=null) c.close();
			}
				
			return d;
		}catch(Exception e){}
		// Any exception returns null, the same result as a missing row.
		return null;
	}
	/**
	 * 首页工作记录类型，获取本地日志
	 * @param type
	 * @return
	 */
	public WorkNote findDynamicByWorkNote(String type,String date,String employeeId)
	{
		Log.i("Test",date);
		WorkNote wn = null;
		try
		{
			// The WorkNote is created before the query, so it carries the type even when nothing
			// matches; an exception instead returns a fresh WorkNote without the type.
			wn = new WorkNote();
			wn.setType(type);
			
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			List<String> args = new ArrayList<String>();
			StringBuffer sb = new StringBuffer("select * from dynamic where") ;
			sb.append(" doctype = ?");
			args.add(String.valueOf(type));
			sb.append(" and fqrid = ?");
			args.add(String.valueOf(employeeId));
			// Type "10" also matches the previous day: for date d, getDateByXDateXDay(d, -1)
			// supplies the second docdate and rows come newest first. Type "11" and all others
			// match only the given date.
			if(type.equals("10"))
			{
				sb.append(" and (docdate=? or docdate=?)");
				args.add(String.valueOf(date));
				args.add(String.valueOf(AllDate.getDateByXDateXDay(date, -1)));
				sb.append(" order by docdate desc");
			}else if(type.equals("11"))
			{
				sb.append(" and docdate=?");
				args.add(String.valueOf(date));
			}else{
				sb.append(" and docdate=?");
				args.add(String.valueOf(date));
			}
			Cursor c = db.rawQuery(sb.toString(), args.toArray(new String[args.size()]));
			Dynamic d = null;
			// Each matching row overwrites one slot: a row whose docdate equals date fills
			// thisDate, any other fills preDate, so with duplicates the last row read wins.
			while(c.moveToNext())
			{
				 d = GsonUtils.fromJson(c.getString(c.getColumnIndex("info")), Dynamic.class);
				 d.setCreatedOn(AllDate.formatDataByTimeStr(d.getCreatedOn()));
				 d.setStatusCode(c.getString(c.getColumnIndex("status")));
				 if(d.getDocDate()!=null&&d.getDocDate().equals(date))
				 {
					 wn.setThisDate(d);
				 }else wn.setPreDate(d);	 
			}
			c.close();
			return wn;
		}catch(Exception e){ return new WorkNote();}
	}
}
