/*
 * Keeps one manager per identifier and opens its database lazily. The first getSession opens the
 * writable database with write-ahead logging and builds the DaoMaster and DaoSession from it. A
 * failed open is logged and leaves db null, so the next getSession tries again. Listeners must be
 * registered before that first call for onCreate to reach them.
 */
package com.taobao.message.db

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.taobao.message.db.dao.DaoMaster
import com.taobao.message.db.dao.DaoSession
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

class DatabaseManager(private val identifier: String) {

    private var daoMaster: DaoMaster? = null
    /**
     * Volatile because getSession reads it outside the lock after another thread may have set it.
     */
    @Volatile
    private var daoSession: DaoSession? = null
    private var db: SQLiteDatabase? = null
    private val databaseHelper:DatabaseHelper

    /**
     * create
     */
    init {
        databaseHelper = DatabaseHelper(Env.getApplication(), this.identifier)
    }

    private fun getDB(): SQLiteDatabase? {
        var db: SQLiteDatabase? = null
        try {
            db = databaseHelper.writableDatabase
            db?.enableWriteAheadLogging()
            daoMaster = DaoMaster(db)
            daoSession = daoMaster!!.newSession()

            MessageLog.e(TAG, "[" + Thread.currentThread().name + "]" + "db = " + db + ", isopen = " + (if (db != null) db!!.isOpen else "null") + ", identifier = " + identifier)
        } catch (e: Exception) {
            MessageLog.e(TAG, Log.getStackTraceString(e))
            db = null
        }

        return db
    }

    fun getSession(): DaoSession? {
        if (null == this.db) {
            // The lock is the class object, which all managers share, so first opens for different
            // identifiers wait on each other.
            synchronized(DatabaseManager::class.java) {
                if (null == this@DatabaseManager.db) {
                    this@DatabaseManager.db = this@DatabaseManager.getDB()
                }
            }
        }
        if (null == daoSession) {
            MessageLog.e(TAG, "[" + Thread.currentThread().name + "]" + "getSession, daoSession = null")
        }
        return daoSession
    }

    fun registerDatabaseChangeListener(listener: DatabaseChangeListener) {
        databaseHelper.registerDatabaseChangeListener(listener)
    }

    companion object {
        const val TAG = "DatabaseManager"

        private val lock = Any()
        private val databaseManagerMap = HashMap<String, DatabaseManager>()

        fun getInstance(identifier: String): DatabaseManager {
            var databaseManager = databaseManagerMap[identifier]
            if (null == databaseManager) {
                synchronized(lock) {
                    // Read again under the lock so that two threads asking for the same identifier
                    // get one instance; entries are never removed.
                    databaseManager = databaseManagerMap[identifier]
                    if (null == databaseManager) {
                        databaseManager = DatabaseManager(identifier)
                        databaseManagerMap[identifier] = databaseManager!!
                    }
                }
            }
            return databaseManager!!
        }
    }
}
