/*
 * Persists MonitorLog records in the SQLite table monitor_log through the shared MonitorDatabase
 * instance, whose table comes from createTable in the companion object. insertLogs flattens each
 * log into a column map and writes it through insertRow inside one transaction. readLogs reverses
 * that mapping for query results, so nullable ints use -1 and flags go through BasePreStat in both
 * directions. deleteLogs removes rows by log id in one transaction, and deleteExpiredLogs trims
 * rows by age. Failures are logged and returned as false or an empty list, except in queryLogs,
 * and in updateLogs in debug builds, which throw.
 */
package com.taobao.taobao.message.monitor.store

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.MonitorLog

internal class MonitorLogStore : LogStore<MonitorLog, DragParam> {

    /**
     * Debug builds fail fast with an exception, and other builds report false so callers treat the
     * update as not done.
     */
    override fun updateLogs(updateDatas: List<UpdateDataParam>): Boolean {
        if(Env.isDebug()) {
            throw RuntimeException("not supported")
        }
        return false
    }

    /**
     * Always throws, so this store offers no query by DragParam.
     */
    override fun queryLogs(dragParam: DragParam): List<MonitorLog> {
        throw RuntimeException("not impl")
    }

    /**
     * Compares the time column, in epoch milliseconds, with now minus 604800000 ms (7 × 24 × 3600
     * × 1000). The test is strict, so a row exactly at the cutoff survives. A missing database or
     * an SQL error gives false.
     */
    override fun deleteExpiredLogs(): Boolean {
        try {
            val db =
                MonitorDatabase.getOrCreateInstance().getDatabase() ?: throw RuntimeException("db is null")
            // keeps the logs of the last seven days
            db.execSQL("DELETE FROM $TABLE_NAME WHERE $TIME < ${System.currentTimeMillis() - 604800000}")
            return true
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            return false
        }
    }

    /**
     * The cutoff is 259200000 ms (3 × 24 × 3600 × 1000), fixed when the string is built. There is
     * no ORDER BY, so when more than 5000 rows match, SQLite decides which ones come back. Errors
     * yield an empty list.
     */
    override fun queryColoredLogs(): List<MonitorLog> {
        // colored logs of the last three days
        val sql = "SELECT * FROM $TABLE_NAME WHERE $TIME > ${System.currentTimeMillis() - 259200000} AND $COLORED = 1 LIMIT 5000"
        // Declared outside try so that finally can close it on every path.
        var cursor: Cursor? = null
        MessageLog.i("MonitorManager", "querySQL = $sql")
        try {
            val db =
                MonitorDatabase.getOrCreateInstance().getDatabase() ?: throw RuntimeException("db is null")
            cursor = db.rawQuery(sql, null) ?: throw RuntimeException("db is null")
            return readLogs(cursor)
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            return emptyList()
        } finally {
            cursor?.close()
        }
    }

    /**
     * All deletions share one transaction. If any statement throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row removed so far. An empty list commits
     * nothing and returns true.
     */
    override fun deleteLogs(logList: List<MonitorLog>): Boolean {
        val db = MonitorDatabase.getOrCreateInstance().getDatabase()
        if (db != null) {
            var result = false
            try {
                db.beginTransaction()
                for (it in logList) {
                    // The id is bound as an argument rather than spliced into the SQL.
                    db.execSQL("DELETE FROM $TABLE_NAME WHERE $LOG_ID = ?", arrayOf(it.logId))
                }
                db.setTransactionSuccessful()
                result = true
            } catch (e: Exception) {
                MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            } finally {
                db.endTransaction()
            }
            return result
        } else {
            MessageLog.e("MonitorManager", "db is null")
            return false
        }
    }

    /**
     * Each log becomes one row, and the transaction commits only if no exception escapes the loop.
     * The column order follows insertion into the LinkedHashMap, and insertRow turns that order
     * into both the column list and the bind arguments.
     */
    override fun insertLogs(logList: List<MonitorLog>): Boolean {
        val db = MonitorDatabase.getOrCreateInstance().getDatabase()
        if (db != null) {
            db.beginTransaction()
            var result = false
            try {
                for (e in logList) {
                    val fieldsMap = LinkedHashMap<String, Any?>()
                    fieldsMap[LOG_ID] = e.logId
                    fieldsMap[TIME] = e.time
                    fieldsMap[LOG_TYPE] = e.logType
                    fieldsMap[USR_ID] = e.usrId
                    fieldsMap[MODULE] = e.module
                    fieldsMap[POINT] = e.point
                    // A null value leaves the column out of the map, so the row stores NULL.
                    // Non-null values are stored as JSON text, which readLogs parses back with
                    // JSON.parseObject.
                    e.value?.let {
                        fieldsMap[VALUE] = JSON.toJSONString(it)
                    }
                    fieldsMap[DEVICE_ID] = e.deviceId
                    fieldsMap[APP_KEY] = e.appKey
                    fieldsMap[APP_VERSION] = e.appVersion
                    fieldsMap[SDK_VERSION] = e.sdkVersion
                    fieldsMap[OS_VERSION] = e.osVer
                    fieldsMap[DEVICE_VERSION] = e.devVer
                    // Null login, net and env are stored as -1, which readLogs maps back to null.
                    fieldsMap[LOGIN] = e.login ?: -1
                    fieldsMap[NET] = e.net ?: -1
                    fieldsMap[ENV] = e.env ?: -1
                    // Paired with BasePreStat.decodeBoolean in readLogs for these three flags.
                    fieldsMap[MTOP] = BasePreStat.encodeBoolean(e.mtop)
                    fieldsMap[ACCS] = BasePreStat.encodeBoolean(e.accs)
                    fieldsMap[FOREGROUND] = BasePreStat.encodeBoolean(e.foreground)
                    // queryColoredLogs filters on this column being 1, and readLogs restores it
                    // with == 1.
                    fieldsMap[COLORED] = e.isColored

                    // CONFLICT_NONE selects the empty clause, which gives a plain INSERT.
                    // insertRow logs its own errors and returns false instead of throwing, so the
                    // catch below never sees a row that failed there.
                    insertRow(db, TABLE_NAME, null, fieldsMap, SQLiteDatabase.CONFLICT_NONE)
                }
                db.setTransactionSuccessful()
                result = true
            } catch (e: Exception) {
                MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            } finally {
                db.endTransaction()
            }
            return result
        } else {
            return false
        }
    }

    /**
     * Looks columns up by name, so it does not depend on the column order of SELECT *. A null
     * cursor gives an empty list.
     */
    private fun readLogs(cursor: Cursor?) : List<MonitorLog> {
        if (cursor != null) {
            val list = arrayListOf<MonitorLog>()
            while (cursor.moveToNext()) {
                list.add(
                    MonitorLog(
                        cursor.getString(cursor.getColumnIndex(LOG_ID)),
                        cursor.getLong(cursor.getColumnIndex(TIME)),
                        cursor.getInt(cursor.getColumnIndex(LOG_TYPE)),
                        cursor.getString(cursor.getColumnIndex(USR_ID)),
                        cursor.getString(cursor.getColumnIndex(MODULE)),
                        cursor.getString(cursor.getColumnIndex(POINT)),
                        cursor.getString(cursor.getColumnIndex(VALUE))?.let {
                            // A value that is not valid JSON is logged and read as null, and the
                            // row is still returned.
                            try {
                                JSON.parseObject(it)
                            } catch (e: Exception) {
                                MessageLog.e("MonitorManager", Log.getStackTraceString(e))
                                null
                            }
                        },
                        cursor.getString(cursor.getColumnIndex(DEVICE_ID)),
                        cursor.getString(cursor.getColumnIndex(APP_KEY)),
                        cursor.getString(cursor.getColumnIndex(APP_VERSION)),
                        cursor.getString(cursor.getColumnIndex(SDK_VERSION)),
                        cursor.getString(cursor.getColumnIndex(OS_VERSION)),
                        cursor.getString(cursor.getColumnIndex(DEVICE_VERSION)),
                        cursor.getInt(cursor.getColumnIndex(LOGIN)).let {

                            // Reverses the -1 marker written by insertLogs. For example, a stored
                            // login of -1 becomes null, while 0 stays 0.
                            if (it == -1) {

                                null
                            } else {

                                it
                            }
                        },
                        cursor.getInt(cursor.getColumnIndex(NET)).let {

                            if (it == -1) {

                                null
                            } else {

                                it
                            }
                        },
                        cursor.getInt(cursor.getColumnIndex(ENV)).let {

                            if (it == -1) {

                                null
                            } else {

                                it
                            }
                        },
                        BasePreStat.decodeBoolean(cursor.getInt(cursor.getColumnIndex(MTOP))),
                        BasePreStat.decodeBoolean(cursor.getInt(cursor.getColumnIndex(ACCS))),
                        BasePreStat.decodeBoolean(cursor.getInt(cursor.getColumnIndex(FOREGROUND))),
                        cursor.getInt(cursor.getColumnIndex(COLORED)) == 1
                    )
                )
            }
            return list
        }
        return arrayListOf()
    }

    /**
     * Column names shared by the SQL in this class and by the table definition in createTable.
     */
    companion object {
        const val LOG_ID: String = "log_id"
        const val TIME = "time"
        const val LOG_TYPE = "log_type"
        const val USR_ID = "usr_id"
        const val MODULE = "module"
        const val POINT = "point"
        const val VALUE = "value"
        const val DEVICE_ID = "device_id"
        const val APP_KEY = "app_key"
        const val APP_VERSION = "app_version"
        const val SDK_VERSION = "sdk_version"
        const val OS_VERSION = "os_version"
        const val DEVICE_VERSION = "device_version"
        const val LOGIN = "login"
        const val NET = "net"
        const val ENV = "env"
        const val MTOP = "mtop"
        const val ACCS = "accs"
        const val FOREGROUND = "foreground"
        const val COLORED = "is_colored"

        const val TABLE_NAME = "monitor_log"

        /**
         * IF NOT EXISTS makes repeated calls harmless. value, login, net, env and the three flags
         * allow NULL, and every other column is NOT NULL, so a null in one of those columns makes
         * insertRow fail. A null database is logged, not thrown.
         */
        fun createTable(database: SQLiteDatabase?) {

            val createSQL =
                "CREATE TABLE IF NOT EXISTS $TABLE_NAME($LOG_ID TEXT NOT NULL, $TIME INTEGER NOT NULL, $LOG_TYPE INTEGER NOT NULL, $USR_ID TEXT NOT NULL," +
                    "$MODULE TEXT NOT NULL, $POINT TEXT NOT NULL, $VALUE TEXT,$DEVICE_ID TEXT NOT NULL, $APP_KEY TEXT NOT NULL, $APP_VERSION TEXT NOT NULL, " +
                    "$SDK_VERSION TEXT NOT NULL, $OS_VERSION TEXT NOT NULL, $DEVICE_VERSION TEXT NOT NULL, $LOGIN INTEGER,$NET INTEGER,$ENV INTEGER," +
                    "$MTOP INTEGER, $ACCS INTEGER, $FOREGROUND INTEGER,$COLORED INTEGER NOT NULL);"
            MessageLog.e("MonitorManager", "createSQL = $createSQL")
            try {
                if (database == null) {
                    throw RuntimeException("db is null")
                }
                database.execSQL(
                    createSQL
                )
            } catch (e: Exception) {
                MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            }
        }
    }
}
