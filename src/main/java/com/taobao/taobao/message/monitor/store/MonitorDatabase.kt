/*
 * Opens the SQLite file MessageMonitor_DB at version 1 through SQLiteOpenHelper and keeps one
 * process-wide instance. On first creation it builds the monitor log and full link log tables.
 * Stores obtain the handle through getOrCreateInstance().getDatabase(), which opens the writable
 * database.
 */
package com.taobao.taobao.message.monitor.store

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.taobao.message.kit.util.Env

/**
 * funtion: 消息监控SQLiteDatabase
 */
class MonitorDatabase(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase?) {
        // 创建消息监控表与链路日志表
        MonitorLogStore.createTable(db)
        FullLinkLogStore.createTable(db)
    }

    /**
     * Nothing runs on upgrade, so raising the version leaves existing tables unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * 获取数据库
     */
    fun getDatabase(): SQLiteDatabase = writableDatabase

    companion object {
        private var instance: MonitorDatabase? = null

        /**
         * The double-checked lock creates the helper once, using the application context from Env.
         */
        fun getOrCreateInstance(): MonitorDatabase {
            if (instance == null) {
                synchronized(MonitorDatabase::class.java) {
                    if (instance == null) {
                        instance = MonitorDatabase(
                            Env.getApplication(), "MessageMonitor_DB",
                            null, 1
                        )
                    }
                }
            }

            return instance!!
        }
    }
}
