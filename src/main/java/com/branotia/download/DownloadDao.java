/*
 * Stores DownloadItem rows in a SQLite table through SQLiteOpenHelper. toValues() maps an item's
 * fields to columns for both insert and update, and queryItem() maps a row back. The key column
 * has no unique constraint, so several rows may share one key.
 */
package com.branotia.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * The downloads DownloadTask has seen, one row per item, found again by key.
 */
public final class DownloadDao extends SQLiteOpenHelper {
    private static final String TABLE = "t_download";

    public DownloadDao(Context context) {
        // Database file "download", version 1; raising the version makes the helper run onUpgrade.
        super(context, "download", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE t_download(_id INTEGER PRIMARY KEY AUTOINCREMENT,item_key TEXT,url TEXT,file_name TEXT,"
                + "file_path TEXT,status INTEGER,total_size INTEGER,downloaded_size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: every stored download is dropped and the table recreated
        // empty.
        db.execSQL("DROP TABLE IF EXISTS t_download");
        onCreate(db);
    }

    /**
     * id is never put, so insert lets AUTOINCREMENT assign _id and update leaves the row's _id as
     * it is.
     */
    private static ContentValues toValues(DownloadItem item) {
        ContentValues values = new ContentValues();
        values.put("item_key", item.key);
        values.put("url", item.url);
        values.put("file_name", item.fileName);
        values.put("file_path", item.filePath);
        values.put("status", item.status);
        values.put("total_size", item.totalSize);
        values.put("downloaded_size", item.downloadedSize);
        return values;
    }

    /** The new row's id, or -1 on error. */
    public long insertItem(DownloadItem item) {
        return getWritableDatabase().insert(TABLE, null, toValues(item));
    }

    /** The latest item stored under key, or null. */
    public DownloadItem queryItem(String key) {
        // Sorted by _id descending with limit "1", so when rows share a key only the latest
        // inserted one is read.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "item_key=?", new String[] {key}, null, null, BaseColumns._ID + " DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            DownloadItem item = new DownloadItem();
            item.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            item.key = cursor.getString(cursor.getColumnIndex("item_key"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            item.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
            item.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            item.status = cursor.getInt(cursor.getColumnIndex("status"));
            item.totalSize = cursor.getLong(cursor.getColumnIndex("total_size"));
            item.downloadedSize = cursor.getLong(cursor.getColumnIndex("downloaded_size"));
            return item;
        } finally {
            cursor.close();
        }
    }

    /** Writes the item over its row (by id). */
    public void updateItem(DownloadItem item) {
        // Matches on id alone; insertItem returns the new id without storing it in the item, so
        // item.id must be set from that return value or come from queryItem for this to hit a row.
        getWritableDatabase().update(TABLE, toValues(item), BaseColumns._ID + "=?", new String[] {String.valueOf(item.id)});
    }
}
