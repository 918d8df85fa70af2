/*
 * Persists route schedules on the device: line_schedule holds each route's header and version, and
 * line_point holds its ordered points, joined to the point table for contact details. saveOrUpdate
 * rewrites a route and all its points, while findLineList and findLineScheduleById read them back.
 * findLineOutList returns the employee's points used neither by any route, nor by the line table,
 * nor in a caller-given id list. Each method except fillLinePointList swallows exceptions and
 * returns whatever it built so far.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dortalio.pojo.LinePoint;
import com.dortalio.pojo.LineSchedule;

import java.util.ArrayList;
import java.util.List;

public class LineScheduleDao {
	private static DataBaseHelper dataBaseHelper;
	
	public LineScheduleDao(Context context)
	{
		dataBaseHelper = DataBaseHelper.getInstance(context);
	}
	
	public void saveOrUpdate(LineSchedule lineSchedule,String employeeId)
	{
		try{
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			
			// The version is raised on the passed object before writing, so the caller sees the
			// new number; saving the same object twice raises it by two.
			lineSchedule.setVer(lineSchedule.getVer()+1);
			// The new version is appended as a literal, leaving five bound placeholders for the
			// other columns.
			StringBuffer sb = new StringBuffer("replace into line_schedule(id,employeeid,name,visit_type,visit_seq,ver) values(?,?,?,?,?,");
			sb.append(lineSchedule.getVer());
			sb.append(")");
			db.execSQL(sb.toString(), new String[]{String.valueOf(lineSchedule.getId()),String.valueOf(employeeId),
					String.valueOf(lineSchedule.getName()),String.valueOf(lineSchedule.getVisitType()),
					String.valueOf(lineSchedule.getVisitSeq())});
			// Points are replaced wholesale: every old row for this employee and route is deleted
			// before the list is inserted again, so a null list leaves the route with no points.
			// Without a transaction, a failure midway leaves only part of the points.
			db.execSQL("delete from line_point where employeeid=? and line_id=?",
					new String[]{String.valueOf(employeeId),String.valueOf(lineSchedule.getId())});
			List<LinePoint> list = lineSchedule.getLinePointList();
			if(list!=null)
			{ 
				String baseSql = "insert into line_point(pointid,employeeid,seqnum,line_id) values(?,?,?,?)";
				for(LinePoint p:list)
				{
					db.execSQL(baseSql, new String[]{String.valueOf(p.getId()),String.valueOf(employeeId),
							String.valueOf(p.getSeqNum()),String.valueOf(lineSchedule.getId())});
				}
			}
		}catch(Exception e){}
	}
	
	public List<LineSchedule> findLineList(String employeeId)
	{
		List<LineSchedule> list = new ArrayList<LineSchedule>();
		try
		{
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			String sql = "select * from line_schedule where employeeid=? order by name";
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(employeeId)});
			while(c.moveToNext())
			{
				LineSchedule s = new LineSchedule();
				String id = c.getString(c.getColumnIndex("id"));
				String name = c.getString(c.getColumnIndex("name"));
				String visit_type = c.getString(c.getColumnIndex("visit_type"));
				String visit_seq = c.getString(c.getColumnIndex("visit_seq"));
				int ver = c.getInt(c.getColumnIndex("ver"));
				s.setId(id);
				s.setName(name);
				s.setVer(ver);
				s.setVisitSeq(visit_seq);
				s.setVisitType(visit_type);
				// Every route read from this table is marked with code "Local" and as deletable.
				s.setCode("Local");
				s.setCanDelete(true);
				list.add(s);
			}
			c.close();
		}catch(Exception e){}
		return list;
	}
	
	public LineSchedule findLineScheduleById(String lineId,String employeeId)
	{
		LineSchedule s = new LineSchedule();
		s.setId(lineId);
		// A route missing from line_schedule comes back with ver -2, the given id and no name or
		// visit fields; its points are still looked up.
		s.setVer(-2);
		try
		{
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			// The route is matched on id alone, while its points below are also filtered by
			// employee.
			String sql = "select * from line_schedule where id=?";
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(lineId)});
			if(c.moveToNext())
			{
				String id = c.getString(c.getColumnIndex("id"));
				String name = c.getString(c.getColumnIndex("name"));
				String visit_type = c.getString(c.getColumnIndex("visit_type"));
				String visit_seq = c.getString(c.getColumnIndex("visit_seq"));
				int ver = c.getInt(c.getColumnIndex("ver"));
				s.setId(id);
				s.setName(name);
				s.setVer(ver);
				s.setVisitSeq(visit_seq);
				s.setVisitType(visit_type);
				Log.i("Test",visit_type);
			}
			c.close();
			List<LinePoint> list = findLinePointList(lineId,employeeId);
			s.setLinePointList(list);
		}catch(Exception e){}
		return s;
	}
	
	private List<LinePoint> findLinePointList(String lineId,String employeeId)
	{
		List<LinePoint> list = new ArrayList<LinePoint>();
		try
		{
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			StringBuffer sb = new StringBuffer("select lp.*,p.name,p.linkperson,p.telephone,p.address "
					+" from line_point as lp left join point as p on p.id=lp.pointid ");
			// seqnum*1 sorts numerically, so "2" comes before "10". The left join keeps a route
			// point even when the point table has no row for it, leaving its name and contact
			// fields null.
			sb.append("where lp.employeeid=? and lp.line_id=? order by lp.seqnum*1");
			Cursor c = db.rawQuery(sb.toString(), new String[]{String.valueOf(employeeId),String.valueOf(lineId)});
			while(c.moveToNext())
			{
				LinePoint p = new LinePoint();
				String pointid = c.getString(c.getColumnIndex("pointid"));
				String seqnum = c.getString(c.getColumnIndex("seqnum"));
				String pointname = c.getString(c.getColumnIndex("name"));
				String linkperson = c.getString(c.getColumnIndex("linkperson"));
				String tel = c.getString(c.getColumnIndex("telephone"));
				String address = c.getString(c.getColumnIndex("address")); 
				p.setId(pointid);
				p.setLineId(lineId);
				p.setSeqNum(seqnum);
				p.setAddress(address);
				p.setLinkperson(linkperson);
				p.setTel(tel);
				p.setPointName(pointname);
				list.add(p);
			}
			c.close(); 
		}catch(Exception e){}
		return list;
	}
	
	public void fillLinePointList(List<LinePoint> list)
	{
		// An exception here reaches the caller, and a point with no matching row keeps its
		// existing fields.
		SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
		for(LinePoint p:list)
		{
			String  sql = "select name ,linkperson,telephone,address  from point  where id=?";
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(p.getId())});
			if(c.moveToNext())
			{
				p.setAddress(c.getString(c.getColumnIndex("address")));
				p.setLinkperson(c.getString(c.getColumnIndex("linkperson")));
				p.setTel(c.getString(c.getColumnIndex("telephone")));
				p.setPointName(c.getString(c.getColumnIndex("name")));
			} 
			c.close();
		}
	}
	
	public List<LinePoint> findLineOutList(String employeeId,List<String> oldIds)
	{
		List<LinePoint> list = new ArrayList<LinePoint>();
		// Excluded ids are gathered in a new list, leaving the caller's oldIds unchanged.
		List<String> ids = new ArrayList<String>();
		if(oldIds!=null) ids.addAll(oldIds);
		
		try
		{
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			String sql = "select pointid from line_point where employeeid=?";
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(employeeId)});
			while(c.moveToNext())
			{
				String id = c.getString(c.getColumnIndex("pointid"));
				// contains keeps each id once across route points, line points and oldIds.
				if(!ids.contains(id))
				{
					ids.add(id);
				} 
			}
			c.close();
			
			String sql2 = "select pointid from line where employeeid=?";
			Cursor c2 = db.rawQuery(sql2, new String[]{String.valueOf(employeeId)});
			while(c2.moveToNext())
			{
				String id = c2.getString(c2.getColumnIndex("pointid"));
				if(!ids.contains(id))
				{
					ids.add(id);
				}
			}
			c2.close();
			
			// ids are quoted and escaped inline, the list may be longer than the bind argument limit
			StringBuffer sb = new StringBuffer("select id,name ,linkperson,telephone,address from point  where id not in(");
			// size is the last index, so a comma follows every id but the last: ids a, b, c give
			// 'a','b','c'. With no ids at all the clause becomes not in(), which SQLite accepts as
			// matching every point of the employee.
			int size = ids.size()-1;
			String id = null;
			for(int i=0;i<ids.size();i++)
			{
				id = ids.get(i); 
				if(i<size)
				{
					sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id))).append(",");
				}else{
					sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
				}
			}
			sb.append(")").append(" and employeeid=?");
			Cursor c3 = db.rawQuery(sb.toString(), new String[]{String.valueOf(employeeId)});
			while(c3.moveToNext())
			{
				LinePoint p = new LinePoint();
				p.setId(c3.getString(c3.getColumnIndex("id")));
				p.setAddress(c3.getString(c3.getColumnIndex("address")));
				p.setLinkperson(c3.getString(c3.getColumnIndex("linkperson")));
				p.setTel(c3.getString(c3.getColumnIndex("telephone")));
				p.setPointName(c3.getString(c3.getColumnIndex("name")));
				list.add(p);
			}
			c3.close();
			
		}catch(Exception e){}
		
		return list;
	}
	
	public void deleteLineSchedule(LineSchedule line)
	{
		try
		{
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			// Both deletes match the route id alone, without the employee filter that saveOrUpdate
			// uses for points.
			String sql = "delete from line_schedule where id=?";
			db.execSQL(sql, new String[]{String.valueOf(line.getId())});
			String sql2 = "delete from line_point where line_id=?";
			db.execSQL(sql2, new String[]{String.valueOf(line.getId())});
		}catch(Exception e){}
	}
}
