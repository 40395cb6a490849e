/*
 * Opens a message database whose file name is MessageDBNew_ plus the MD5 of the identifier, so
 * each identifier gets its own file. On first creation it builds all greenDAO tables and then
 * notifies the registered listener. On upgrade it only forwards the versions to the listener.
 */
package com.taobao.message.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.taobao.message.db.dao.DaoMaster
import com.taobao.message.kit.util.MD5Util

import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.database.StandardDatabase

class DatabaseHelper(context: Context, private val identifier: String) :
        DatabaseOpenHelper(context, DATABASE_NAME + "_" + MD5Util.getInstance().getMD5String(identifier), null, DB_VERSION) {
    /**
     * Only one listener is kept: a later registration replaces it, and one registered after the
     * file is created misses onCreate.
     */
    private var listener: DatabaseChangeListener? = null

    companion object {
        const val DATABASE_NAME = "MessageDBNew"
        const val DB_VERSION = 1
    }

    fun registerDatabaseChangeListener(listener: DatabaseChangeListener) {
        this.listener = listener
    }

    override fun onCreate(db: SQLiteDatabase) {
        DaoMaster.createAllTables(StandardDatabase(db) as Database, true)
        if (null != listener) {
            listener!!.onCreate(db)
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (null != listener) {
            listener!!.onChange(db, oldVersion, newVersion, false)
        }
    }
}
