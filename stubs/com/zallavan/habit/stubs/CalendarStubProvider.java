// Stand-in for the system calendar (the CalendarContract provider, authority "com.android.calendar"),
// which Robolectric lacks: calendars, events and reminders tables in an in-memory SQLite store, with
// insert, query, update and delete as util/CalendarEventUtils uses them. Values go in as parameters;
// a column a caller names is added to its table on first use. It is not in the manifest: the
// Robolectric start and the tests register it for the authority.
package com.zallavan.habit.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CalendarStubProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.calendar";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, account_name TEXT)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER)");
        return true;
    }

    /** The table named by the URI's first path segment; query parameters are ignored. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private void addColumns(String table, Iterable<String> columns) {
        Set<String> have = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            have.add(c.getString(1));
        }
        c.close();
        for (String column : columns) {
            if (!have.contains(column)) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column.replace("\"", "") + "\"");
            }
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if (table.equals("events") && !row.containsKey("account_name")) {
            // Events show their calendar's account, as the system provider's events view does.
            Cursor c = db.rawQuery("SELECT account_name FROM calendars WHERE _id = ?",
                    new String[]{String.valueOf(row.getAsString("calendar_id"))});
            if (c.moveToFirst()) {
                row.put("account_name", c.getString(0));
            }
            c.close();
        }
        addColumns(table, row.keySet());
        long id = db.insert(table, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(
                new Uri.Builder().scheme("content").authority(AUTHORITY).path(table).build(), id);
    }

    /** Rows are copied out so that no database cursor is left open by a caller that never closes it. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (projection != null) {
            addColumns(table, Arrays.asList(projection));
        }
        Cursor c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        MatrixCursor result = new MatrixCursor(c.getColumnNames());
        while (c.moveToNext()) {
            Object[] row = new Object[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getString(i);
            }
            result.addRow(row);
        }
        c.close();
        return result;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        addColumns(table, values.keySet());
        return db.update(table, values, selection, selectionArgs);
    }

    /** Deleting events deletes their reminders too, as in the system provider. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table.equals("events")) {
            db.delete("reminders", "event_id IN (SELECT _id FROM events WHERE " + selection + ")", selectionArgs);
        }
        return db.delete(table, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
