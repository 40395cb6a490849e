/*
 * Creates the SQLite database app_info_center at schema version 1 with three tables: per-app
 * records in cached_app_info2, plugin records in cached_plugin_info and plugin-to-app
 * subscriptions in cached_plugin_subscription.
 */
package com.alibaba.triver.center.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class AppInfoDbHelper extends SQLiteOpenHelper {


    public AppInfoDbHelper(@Nullable Context context) {
        super(context, "app_info_center", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // appId is the primary key, so this table holds a single row per app whatever its version.
        String SQL = "CREATE TABLE IF NOT EXISTS " + "cached_app_info2"
                + "("
                + "appId TEXT PRIMARY KEY,"
                + "appInfo TEXT,"
                + "lastUsedTimeStamp INTEGER,"
                + "lastRequestTimeStamp INTEGER,"
                + "version TEXT, "
                + "type TEXT, "
                + "extra TEXT"
                + ")";
        // An autoincrement id is the only key, so several rows can share a pluginId, letting
        // different plugin versions coexist; the query code orders by this id.
        String pluginSQL = "CREATE TABLE IF NOT EXISTS " + "cached_plugin_info"
                + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pluginId TEXT,"
                + "pluginInfo TEXT,"
                + "lastUsedTimeStamp INTEGER,"
                + "lastRequestTimeStamp INTEGER,"
                + "version TEXT, "
                + "type TEXT, "
                + "extra TEXT"
                + ")";
        String subscriptionSQL = "CREATE TABLE IF NOT EXISTS " + "cached_plugin_subscription"
                + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pluginId TEXT,"
                + "appId TEXT,"
                + "lastRequestTimeStamp INTEGER,"
                + "extra TEXT"
                + ")";
        // IF NOT EXISTS lets these statements run against a file that already holds the tables
        // without failing.
        db.execSQL(SQL);
        db.execSQL(pluginSQL);
        db.execSQL(subscriptionSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
