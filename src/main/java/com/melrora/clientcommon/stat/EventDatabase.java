/*
 * SQLite store for behaviour events in table t_event of database "stat". Each row holds a type, a
 * non-null data string and a status that defaults to 1, meaning pending. The upload code moves
 * rows to 2 while sending and deletes them afterwards. One instance, created by the first
 * getInstance call, keeps a single writable connection for every operation.
 */
package com.melrora.clientcommon.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class EventDatabase extends SQLiteOpenHelper {

    private static EventDatabase instance = null;
    private SQLiteDatabase database;
    private Context context;

    /**
     * Opening the writable database here runs onCreate on a fresh install, or onUpgrade when the
     * version rises.
     */
    private EventDatabase(final Context context) {
        super(context, "stat", null, 1);
        database = getWritableDatabase();
        this.context = context;
    }

    /**
     * Only the first context is used; later calls get the same instance whatever context they
     * pass.
     */
    public static EventDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds an IN clause from item ids: ids 3 and 7 give "_id in ('3','7')", and deleteCharAt
     * drops the trailing comma. Callers must pass a non-empty list, because with an empty one the
     * opening parenthesis would be removed instead.
     */
    private static String buildIdClause(final List events) {
        final StringBuilder sb = new StringBuilder();
        sb.append(BaseColumns._ID + " in (");
        for (int i = 0; i < events.size(); i++) {
            final EventItem item = (EventItem) events.get(i);
            sb.append("'").append(item.getId()).append("',");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        return sb.toString();
    }

    @SuppressWarnings("rawtypes")
    public final void deleteEvents(final List events) {
        if (events == null || events.isEmpty()) {
            return;
        }

        final String clause = buildIdClause(events);
        int deletedCount = database.delete("t_event", clause, null);
        if (StatConfig.debugEnabled) {
            String msg = "delete event count : " + deletedCount;
        }
    }

    @SuppressWarnings("rawtypes")
    public final void updateStatus(final List events, final int status) {
        if (events == null || events.isEmpty()) {
            return;
        }

        final ContentValues values = new ContentValues();
        // Status values used in this code: 1 pending, 2 being uploaded, set by
        // BehaviorUploadRequest.
        values.put("status", status);
        final String clause = buildIdClause(events);
        int updateCount = database.update("t_event", values, clause.toString(), null);
        if (StatConfig.debugEnabled) {
            String msg = "update event count : " + updateCount + ",with status : " + status;
        }
    }

    public final boolean hasPendingEvents() {
        final StringBuilder argumentSelection = new StringBuilder();
        argumentSelection.append("status=?");
        // Matches only rows with status 1; moveToFirst is true when at least one exists.
        final Cursor cursor = database.query("t_event", new String[] {"status"}, argumentSelection.toString(), new String[] {String.valueOf(1)}, null, null, null);
        if (cursor == null) {
            return false;
        }
        final boolean rst = cursor.moveToFirst();
        cursor.close();
        return rst;
    }

    /**
     *
     * @return the pending events, or null if there are none
     */
    @SuppressWarnings("rawtypes")
    public final List loadPendingEvents() {
        final StringBuilder argumentSelection = new StringBuilder();
        argumentSelection.append("status=?");
        final Cursor cursor = database.query("t_event", new String[] {BaseColumns._ID, "type", "data"}, argumentSelection.toString(), new String[] {String.valueOf(1)}, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        // Capacity is sized to the row count. Status is not read back, since every matched row has
        // status 1.
        final List result = new ArrayList(cursor.getCount());
        final int idColumn = cursor.getColumnIndex(BaseColumns._ID);
        final int typeColumn = cursor.getColumnIndex("type");
        final int dataColumn = cursor.getColumnIndex("data");
        do {
            EventItem item = new EventItem();
            item.setId(cursor.getInt(idColumn));
            item.setType(cursor.getInt(typeColumn));
            item.setData(cursor.getString(dataColumn));
            result.add(item);
        } while (cursor.moveToNext());
        cursor.close();
        return result;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after deletes. The status default of 1 makes
        // newly inserted rows pending without setting status.
        final String createSql = "CREATE TABLE t_event(_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,data TEXT NOT NULL,status INTEGER DEFAULT 1)";
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        String msg =  "onUpgrade , oldVersion : " + oldVersion + ",newVersion : " + newVersion;
        // Any upgrade drops the table with all stored events and then recreates it empty.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS t_event");
            onCreate(db);
        }
    }
}
