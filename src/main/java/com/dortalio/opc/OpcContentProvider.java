/*
 * Content provider under the authority com.dortalio.opc whose only operation with an effect is
 * update. URIs under visitstep/ and point/ update the visitstep and point tables of the
 * DataBaseHelper database with the caller's selection, then notify observers of that URI.
 * picture/<segment> matches but changes nothing, while "picture" itself or any other URI makes
 * update throw. query and insert return null, delete returns 0, and getType recognises only the
 * two picture patterns. onCreate casts the context to OPCApplication, so the provider must run
 * inside that application.
 */
package com.dortalio.opc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.dortalio.dao.DataBaseHelper;
import com.dortalio.opc.common.OPCApplication;

public class OpcContentProvider extends ContentProvider {
    private final static String baseUrl = "com.dortalio.opc";
    OPCApplication opcApplication;

    private static final int PICTURES = 1;
    private static final int PICTURE_ID = 2;
    /**
     * The codes are: 1 for "picture", 2 for "picture/<segment>", 3 for "visitstep/<segment>" and 4
     * for "point/<segment>"; "*" matches any single path segment.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        sURLMatcher.addURI(baseUrl, "picture", PICTURES);
        sURLMatcher.addURI(baseUrl, "picture/*", PICTURE_ID);
        sURLMatcher.addURI(baseUrl, "visitstep/*", 3);
        sURLMatcher.addURI(baseUrl, "point/*", 4);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        int match = sURLMatcher.match(uri);
        switch (match) {
        case PICTURES:
            return "vnd.android.cursor.dir/alarms";
        case PICTURE_ID:
            return "vnd.android.cursor.item/alarms";
        default:
            throw new IllegalArgumentException("Unknown URL");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The stored application is later passed to DataBaseHelper.getInstance in update.
        opcApplication = (OPCApplication) getContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count = 0;
        int match = sURLMatcher.match(uri);
        // The writable database is opened before the URI is checked, so a URI that will throw
        // still opens it.
        SQLiteDatabase db = DataBaseHelper.getInstance(opcApplication)
                .getWritableDatabase();
        switch (match) {
        case PICTURE_ID:
            break;
        case 3:
            // The path segment after visitstep/ or point/ is ignored; rows are chosen only by
            // selection and selectionArgs, and count is the number of rows changed.
            count = db.update("visitstep", values, selection, selectionArgs);
            break;
        case 4:
            count = db.update("point", values, selection, selectionArgs);
            Log.i("Visit", "网点更新了拜访状态");
            break;
        default:
            throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        // Observers are notified for every matched URI, including picture/<segment>, where count
        // stays 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
