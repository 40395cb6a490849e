package com.ali.money.shield.mssdk.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the scan-record table of AppVirusDao. The table and column names are hidden
 * (AppVirusDao reads them as ""), so the statement here is kept as hidden as its callers.
 */
final class DbSchema {
    static final String CREATE_TABLE = "";

    static void createTables(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }
}
