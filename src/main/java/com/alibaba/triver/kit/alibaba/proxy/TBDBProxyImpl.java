/*
 * Opens the app info database on first use and routes every call through the synchronized db()
 * getter. Queries become AppInfoDao rows keyed by appId; writes stamp both timestamps with the
 * current time and replace any row with the same key.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.center.storage.AppInfoDao;
import com.alibaba.triver.center.storage.AppInfoDbHelper;
import com.alibaba.triver.center.storage.TriverDBProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * The app info cache database of the host: AppInfoDbHelper's tables in the app's own database file,
 * opened on first use.
 */
public class TBDBProxyImpl implements TriverDBProxy {
    private static final String TAG = "TBDBProxyImpl";
    /**
     * Null until the first successful open, and it stays null after a failed one.
     */
    private SQLiteDatabase db;

    /**
     * Synchronized so racing first calls open the helper only once; a failed open is logged and
     * retried on the next call.
     */
    private synchronized SQLiteDatabase db() {
        if (db == null) {
            try {
                db = new AppInfoDbHelper(RVProxy.get(RVEnvironmentService.class).getApplicationContext()).getWritableDatabase();
            } catch (Exception e) {
                RVLogger.e(TAG, "open app info database error", e);
            }
        }
        return db;
    }

    @Override
    public boolean isReady() {
        return db() != null;
    }

    @Override
    public Map<String, AppInfoDao> querySQL(String sql) {
        Map<String, AppInfoDao> rows = new HashMap<>();
        // Try-with-resources closes the cursor even when a column lookup throws.
        try (Cursor cursor = db().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                AppInfoDao row = new AppInfoDao();
                // Both columns must be in the result set, or getColumnIndexOrThrow throws
                // IllegalArgumentException.
                row.appId = cursor.getString(cursor.getColumnIndexOrThrow("appId"));
                row.version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
                // Rows sharing an appId overwrite each other, so the last one read wins.
                rows.put(row.appId, row);
            }
        }
        return rows;
    }

    @Override
    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    @Override
    public void insertOrUpdate(AppInfoDao info) {
        ContentValues values = new ContentValues();
        values.put("appId", info.appId);
        values.put("version", info.version);
        values.put("lastUsedTimeStamp", System.currentTimeMillis());
        values.put("lastRequestTimeStamp", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes a row that clashes on the key and inserts this one, so columns
        // not put here go back to their defaults.
        db().insertWithOnConflict("cached_app_info2", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
