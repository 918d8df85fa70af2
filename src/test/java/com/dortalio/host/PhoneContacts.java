package com.dortalio.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contact book (ContactsContract), which Robolectric lacks: contacts with a name and
 * one number each, answered for the contacts list and for the phones of one contact
 * ("contact_id = N").
 */
public class PhoneContacts extends ContentProvider {

	private final List<String[]> contacts = new ArrayList<String[]>();

	void add(String name, String number) {
		contacts.add(new String[] { name, number });
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
			MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			int id = Integer.parseInt(selection.replaceAll("\\D", ""));
			if (id >= 1 && id <= contacts.size())
				phones.addRow(new Object[] { id, contacts.get(id - 1)[1] });
			return phones;
		}
		MatrixCursor list = new MatrixCursor(
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
		for (int i = 0; i < contacts.size(); i++)
			list.addRow(new Object[] { i + 1, contacts.get(i)[0] });
		return list;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
