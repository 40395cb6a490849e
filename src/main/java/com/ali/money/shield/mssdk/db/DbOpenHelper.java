/*
 * Forwards SQLiteOpenHelper's create and upgrade callbacks to the owning AppVirusDao, which holds
 * the schema logic.
 */
package com.ali.money.shield.mssdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DbOpenHelper extends SQLiteOpenHelper {
    final AppVirusDao owner;

    DbOpenHelper(AppVirusDao owner, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        owner.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        owner.upgradeTables(db, oldVersion, newVersion);
    }

    /**
     * Overridden so that opening a database whose stored version is higher than the requested one
     * does not throw, as the default implementation would.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //不做任何处理
    }
}
