/*
 * Opens the SQLite database for one identifier, naming it DB_NAME plus an MD5 string of the
 * identifier so each identifier gets its own file, at schema version 1.
 */
package com.taobao.message.container.config.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.taobao.message.container.config.db.orm.DaoMaster
import com.taobao.message.kit.util.MD5Util
import com.taobao.message.kit.util.MessageLog
import org.greenrobot.greendao.database.DatabaseOpenHelper
import org.greenrobot.greendao.database.StandardDatabase

class DatabaseHelper(context: Context, identifier: String) : DatabaseOpenHelper(context, DB_NAME + "_" + MD5Util.getInstance().getMD5String(identifier), null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        MessageLog.e(TAG, "Creating tables for schema version 1")
        // The false flag creates tables without IF NOT EXISTS, which matches a freshly created
        // database.
        DaoMaster.createAllTables(StandardDatabase(db), false)
    }

    companion object {
        private val TAG = DatabaseHelper::class.java.simpleName
        private const val DB_NAME = "mp_configurable"
    }
}
