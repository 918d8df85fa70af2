/*
 * Reads the device's contacts through the Android contacts provider and keeps one invite flag per
 * contact in the local "contacts" table of the DataBaseHelper database. getContactList builds one
 * User per phone number from the provider. findUser and saveOrUpdate only read and write that
 * flag, keyed by the User's id, so a listed User can be enriched with, or can store, its invite
 * state.
 */
package com.dortalio.dao;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;

import com.dortalio.entity.User;
import com.dortalio.opc.common.OPCApplication;

import java.util.ArrayList;
import java.util.List;

public class ContactsDao {
	/**
	 * Static and reassigned by every constructor call, so all ContactsDao instances use the helper
	 * obtained by the most recent construction.
	 */
	private static DataBaseHelper dataBaseHelper ;
	OPCApplication opcApplication;
	
	public ContactsDao(OPCApplication opcApplication)
	{
		dataBaseHelper = DataBaseHelper.getInstance(opcApplication);
		this.opcApplication = opcApplication;
	}
	
	public List<User> getContactList()
	{
		List<User> contactList = new ArrayList<User>();
    	ContentResolver cr = opcApplication.getContentResolver();
    	// Queries every contact with all columns; each contact row then drives a second provider
    	// query for its phone numbers.
    	Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,null,null);
        while (cur.moveToNext()) {
        	int nameFieldColumnIndex = cur.getColumnIndex(PhoneLookup.DISPLAY_NAME);
        	String name = cur.getString(nameFieldColumnIndex);
            String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(
            		ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
            		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,null, null);
            // A contact with two numbers yields two Users sharing name and id, and a contact with
            // no number yields none.
            while (phone.moveToNext()) {
            	User user = new User(name, null, null,
            			phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            	// The provider _ID is parsed as an int; a non-numeric id would throw
            	// NumberFormatException out of getContactList.
            	user.setId(Integer.parseInt(contactId));
            	contactList.add(user);
            }
            phone.close();
        }
        cur.close();
		return contactList;
	}
	
	public User findUser(User user)
	{
		Cursor c = null;
		try
		{
			SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
			String sql = "select * from contacts where _id="+user.getId();
			c = db.rawQuery(sql, null);
			// With no matching row, or on any exception, the passed user comes back unchanged with
			// whatever isinvite it already held.
			if(c!=null&&c.moveToNext())
			{
				String isinvite = c.getString(c.getColumnIndex("isinvite"));
				user.setIsinvite(isinvite);
			}
		}catch(Exception e){}
		finally{ if(c!=null) c.close(); }
		return user;
	}
	
	public void saveOrUpdate(User user)
	{
		try
		{
			SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
			// Values are positional: the table's first column gets the id as text and the second
			// the invite flag; any exception is dropped silently.
			String sql = "replace into contacts values (?,?)";
			db.execSQL(sql, new String[]{user.getId()+"",user.getIsinvite()});
		}catch(Exception e){}
	}
	
}
