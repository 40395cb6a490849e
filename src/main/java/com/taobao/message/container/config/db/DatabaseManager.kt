/*
 * Keeps one DatabaseManager per identifier and lazily opens that identifier's database, handing
 * out a greenDAO session bound to it. getDb is where the helper, open connection, DaoMaster and
 * session are built, and the last three are replaced together, so the session matches the
 * connection it came with.
 */
package com.taobao.message.container.config.db

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.taobao.message.container.config.db.orm.DaoMaster
import com.taobao.message.container.config.db.orm.DaoSession
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import org.greenrobot.greendao.database.DatabaseOpenHelper
import java.util.concurrent.ConcurrentHashMap

class DatabaseManager(identifier: String) {
    private val TAG = DatabaseManager::class.java.simpleName
    @Volatile
    private var mIdentifier: String = ""
    @Volatile
    private var mDaoMaster: DaoMaster? = null
    @Volatile
    private var daoSession: DaoSession? = null
    @Volatile
    private var mDatabaseHelper: DatabaseOpenHelper? = null
    @Volatile
    private var mDb: SQLiteDatabase? = null

    @Synchronized
    internal fun getDb(): SQLiteDatabase? {
        try {
            if (mDatabaseHelper == null) {
                mDatabaseHelper = DatabaseHelper(Env.getApplication(), mIdentifier)
            }
            // A null or closed connection is reopened and a new DaoMaster and session are built on
            // it; on any exception the method logs and returns null, leaving earlier fields
            // unchanged.
            if (mDb == null || !mDb!!.isOpen) {
                mDb = mDatabaseHelper!!.writableDatabase
                mDb!!.enableWriteAheadLogging()
                mDaoMaster = DaoMaster(mDb)
                daoSession = mDaoMaster!!.newSession()
                MessageLog.e(TAG, "mDb=" + mDb + " isopen: " + (if (mDb == null) "null" else mDb!!.isOpen) + " identifier: " + mIdentifier)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MessageLog.e(TAG, "getDb Exception:", e)
            MessageLog.e(TAG, "getDb Exception:" + Log.getStackTraceString(e))
            return null
        }
        return mDb
    }

    /**
     * Calls getDb only when no connection was ever stored, so a closed connection is not reopened
     * here; returns null when opening failed.
     */
    fun getSession(): DaoSession? {
        if (mDb == null) {
            mDb = getDb()
        }
        return if (daoSession == null) null else daoSession
    }



    companion object {
        private val INSTANCES = ConcurrentHashMap<String, DatabaseManager>()
        /**
         * One instance per identifier per process: each identifier gets its own database.
         */
        fun getInstance(identifier: String): DatabaseManager? {
            return INSTANCES[identifier]
                    ?: synchronized(this) {
                        INSTANCES[identifier]
                                ?: build(identifier)
                                        .also { INSTANCES[identifier] = it }
                    }
        }

        private fun build(identifier: String): DatabaseManager {
            return DatabaseManager(identifier)
        }
    }

    init {
        mIdentifier = identifier
        mDatabaseHelper = DatabaseHelper(Env.getApplication(), identifier)
        mDb = getDb()
    }
}
