/*
 * Stores enumeration data in two local tables: emumdata holds one JSON text and url per enum type,
 * and emumdata2 holds individual entries with id, name, code and a price-zero flag per type code.
 * insertEmum2 clears each given type before inserting its values, and getEnumByTypeCode reads
 * those entries back; getEnumDataByType returns the stored JSON for one type. All write methods
 * swallow exceptions.
 */
package com.dortalio.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.pojo.TypeCodeEnums;

import java.util.ArrayList;
import java.util.List;

public class EnumDao {

	private  static DataBaseHelper dataBaseHelper;
	
	/**
	 * Projection used only by getEnumDataByType.
	 */
	String[] columns = new String[]{ "enumtype", "json", "url" };
	
	public EnumDao(Context context)
	{
		dataBaseHelper  = DataBaseHelper.getInstance(context);
	}
	
	/**
	 * 删除所有
	 */
	public void deleteEnum()
	{
		try
		{
			SQLiteDatabase db2 = dataBaseHelper.getWritableDatabase();
			db2.execSQL("delete from emumdata");
		}catch(Exception e){}
		
	}
	/**
	 * 根据枚举类型  保存
	 */
	public void insertEmum(String json,String enumType,String url)
	{
		try
		{
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			String sql = "REPLACE into  emumdata(json,enumtype,url) values(?,?,?)";
			db.execSQL(sql,new String[]{json,enumType,url});
		}catch(Exception e){}
	}
	
	public void insertEmum2(List<TypeCodeEnums> list)
	{
		try
		{
			if(list!=null)
			{
				SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
				// Only four placeholders are bound; the third value, ispricezero, is appended to
				// this prefix as a literal for each entry.
				String baseInsertSql = "insert into emumdata2(id,name,ispricezero,enumtype,code) values(?,?,";
				for(TypeCodeEnums es:list)
				{
					String code = es.getTypeCode();
					if(code!=null)
					{
						// Clearing first makes each type's new list replace the old one; with a
						// null type code nothing is deleted and entries are stored under enumtype
						// "null", the String.valueOf result.
						String sql = "delete from emumdata2 where enumtype=?";
						db.execSQL(sql, new String[]{code});
					}
					
					List<TypeCodeEnum> values = es.getValues();
					if(values!=null)
					{
						StringBuffer sb =null;
						// There is no transaction, so an exception stops the loop silently and
						// leaves the types processed so far already written.
						for(TypeCodeEnum e:values)
						{
							sb = new StringBuffer(baseInsertSql);
							sb.append(e.getIsPriceZero()).append(",?,?)");
							db.execSQL(sb.toString(), new String[]{String.valueOf(e.getId()),String.valueOf(e.getName()),
									String.valueOf(code),String.valueOf(e.getCode())});
						}
					}
				}
			}
			
		}catch(Exception e){}
	}
	
	public List<TypeCodeEnum> getEnumByTypeCode(String typeCode)
	{
		List<TypeCodeEnum> list = new ArrayList<TypeCodeEnum>();
		Cursor cursor = null;
		try
		{
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			
			String sql = "select * from emumdata2 where enumtype=?" ;
		    cursor = db.rawQuery(sql, new String[]{String.valueOf(typeCode)});
		    // An unknown type code yields an empty list.
		    while(cursor!=null&&cursor.moveToNext())
			{
		    	TypeCodeEnum e = new TypeCodeEnum();
		    	e.setId(cursor.getString(cursor.getColumnIndex("id")));
		    	e.setName(cursor.getString(cursor.getColumnIndex("name")));
		    	e.setCode(cursor.getString(cursor.getColumnIndex("code")));
		    	e.setIsPriceZero(cursor.getInt(cursor.getColumnIndex("ispricezero")));
		    	list.add(e);
			}
		    cursor.close();
		}catch(Exception e){}
		finally
		{
			if(cursor!=null) cursor.close();
		}
		return list;
	}
	/**
	 * 根据枚举类型获取枚举
	 * @return
	 */
	public String getEnumDataByType(String enumtype)
	{ 
		String json = null;
		Cursor cursor = null;
	    SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
	    // The limit "0,1" returns at most one row, so json is assigned once or stays null when the
	    // type has no row.
	    cursor = db.query("emumdata", columns, "enumtype=?",new String[]{enumtype}, null, null, null,"0,1");
	    try
	    {
	    	while(cursor.moveToNext())
	    	{
	    		json = cursor.getString(cursor.getColumnIndex("json"));
					
	    	}
	    	cursor.close();
		    return json;
	    }catch(Exception e){
	    	if(cursor!=null) cursor.close();
	    	return null;
	    }finally
	    {
	    	if(cursor!=null) cursor.close();
	    }
		
	}
}
