/*
 * Owns an SQLite event_cache table whose rows map to AliyunEventCacheModel: init creates the
 * helper, the other methods use it, and destroy closes it. Every method except init is
 * synchronized on this instance; insert, query or delete before init throws NullPointerException.
 */
package com.zeus.analytics.aliyun.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zeus.analytics.aliyun.core.database.model.AliyunEventCacheModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存事件的数据库
 */
public class AliyunDatabaseManager {

    private static final String DB_NAME = "zeus_aliyun_event_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "event_cache";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_CATEGORY = "event_category";
    private static final String COLUMN_NAME = "event_name";
    private static final String COLUMN_INFO = "event_info";

    private SQLiteOpenHelper mHelper;

    public void init(Context context) {
        // The file and table are only made when the database is first opened, not here.
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT gives each row a rising _id, which the query below sorts by to
                // return rows in insertion order.
                db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_CATEGORY + " TEXT, " + COLUMN_NAME + " TEXT, " + COLUMN_INFO + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void insertEventCacheModel(AliyunEventCacheModel model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CATEGORY, model.getEventCategory());
        values.put(COLUMN_NAME, model.getEventName());
        values.put(COLUMN_INFO, model.getEventInfo());
        // The model keeps the new row id, or -1 when the insert fails, so a later delete can find
        // the row.
        model.setId(mHelper.getWritableDatabase().insert(TABLE, null, values));
    }

    public synchronized List<AliyunEventCacheModel> queryEventCacheModelList() {
        List<AliyunEventCacheModel> list = new ArrayList<>();
        // try-with-resources closes the cursor even if a column lookup throws; an empty table
        // gives an empty list.
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                AliyunEventCacheModel model = new AliyunEventCacheModel();
                model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                model.setEventCategory(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CATEGORY)));
                model.setEventName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
                model.setEventInfo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_INFO)));
                list.add(model);
            }
        }
        return list;
    }

    public synchronized void deleteEventCacheModelList(List<AliyunEventCacheModel> list) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // One transaction covers the whole list: either every row is deleted or, if a delete
        // throws, none are; ids with no matching row are skipped, and an empty list commits
        // nothing.
        db.beginTransaction();
        try {
            for (AliyunEventCacheModel model : list) {
                db.delete(TABLE, COLUMN_ID + " = ?", new String[]{String.valueOf(model.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void destroy() {
        // The null check lets destroy run before init.
        if (mHelper != null) {
            mHelper.close();
        }
    }
}
