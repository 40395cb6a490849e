/*
 * Keeps one lazily created SQLite helper for the version 1 database named "MessageMonitor_DB",
 * built on the application context from Env. On the first open, onCreate creates the tables of
 * both MonitorLogStore and FullLinkLogStore. getDB hands out the writable database.
 */
package com.taobao.taobao.message.monitor.store

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.taobao.message.kit.util.Env

class DatabaseHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int): SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        private var db: DatabaseHelper? = null

        fun getInstance(): DatabaseHelper {
            // The check runs once outside the lock and again inside it, so only one helper is
            // built when threads race.
            if (db == null) {
                synchronized(DatabaseHelper::class.java) {
                    if (db == null) {
                        db = DatabaseHelper(Env.getApplication(), "MessageMonitor_DB", null, 1)
                    }
                }
            }
            // db is a mutable companion var that Kotlin cannot smart-cast, so the elvis operator
            // is needed to return a non-null type.
            return db ?: throw NullPointerException()
        }
    }

    override fun onCreate(db: SQLiteDatabase?) {
        MonitorLogStore.createTable(db)
        FullLinkLogStore.createTable(db)
    }

    /**
     * The version is fixed at 1, so there is no schema migration step.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * The first call opens or creates the database file, which is when onCreate runs.
     */
    fun getDB(): SQLiteDatabase {
        return writableDatabase
    }
}
