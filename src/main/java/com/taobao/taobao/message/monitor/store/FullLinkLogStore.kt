/*
 * Stores full link trace logs in the full_link_log SQLite table of the shared MonitorDatabase. The
 * companion creates the table and is called from MonitorDatabase.onCreate. The instance methods
 * insert logs in one transaction, query colored logs or logs matching a TraceKey, and delete or
 * update rows by log_id. Queries turn rows back into FullLinkLog objects through parseCursor.
 * Errors raised inside their try blocks are logged and reported as false or an empty list.
 */
package com.taobao.taobao.message.monitor.store

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.alibaba.fastjson.JSON
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.log.DragParam
import com.taobao.taobao.message.monitor.log.FullLinkLog
import com.taobao.taobao.message.monitor.log.TraceKey

/**
 * funtion: 链路日志数据库操作
 */
class FullLinkLogStore : LogStore<FullLinkLog, DragParam> {

    /**
     * Column names are shared by createTable, the query strings, insertLogs and parseCursor.
     * CREATE TABLE IF NOT EXISTS never alters a table that already exists, so renaming a column
     * here leaves old databases with the old name and breaks reads and writes against them.
     */
    companion object {
        // 表名
        const val TABLE_NAME = "full_link_log"
        // 日志id
        const val LOG_ID = "log_id"
        // 用户身份
        const val TYPE_ID = "type_id"
        // 链路用户id
        const val USR_ID = "usr_id"
        // 链路id
        const val TRACE_ID = "tcid"
        // 链路id来源
        const val SERVER_ID = "srvid"
        // 链路类型
        const val TRACE_TYPE = "tctp"
        // 链路子类型
        const val SUB_TRACE_TYPE = "stctp"
        // 链路步骤
        const val STEP_ID = "step_id"
        // 链路parentID
        const val PARENT = "parent"
        // 链路返回码
        const val CODE = "code"
        // 链路上报方向
        const val DIRECTION = "direction"
        // 当前sdk版本号
        const val SDK_VERSION = "sdk_version"
        // 设备id
        const val DEVICE_ID = "device_id"
        // 应用key
        const val APP_KEY = "app_key"
        // App版本号
        const val APP_VERSION = "app_version"
        // 标记是否被染色
        const val COLORED = "is_colored"
        // 链路上报时间
        const val TIME = "time"
        // 链路扩展字段
        const val EXT = "ext"
        // tile扩展字段
        const val TILE_EXT = "tile_ext"

        /**
         * 创建链路日志表
         */
        fun createTable(db: SQLiteDatabase?) {
            // IF NOT EXISTS makes repeated calls harmless. Only srvid, ext and tile_ext accept
            // NULL, so SQLite rejects an insert that leaves any other column unset.
            val createSQL = "CREATE TABLE IF NOT EXISTS $TABLE_NAME($LOG_ID TEXT NOT NULL, $TYPE_ID INTEGER NOT NULL, " + // 日志id、用户身份
                    "$USR_ID TEXT NOT NULL," + // 用户id标签
                    "$TRACE_ID TEXT NOT NULL, " + // 链路id
                    "$SERVER_ID TEXT, " + // 服务号id
                    "$TRACE_TYPE TEXT NOT NULL," + // 链路类型
                    "$SUB_TRACE_TYPE TEXT NOT NULL, " + // 链路子类型
                    "$STEP_ID TEXT NOT NULL, " + // 链路步骤
                    "$PARENT TEXT NOT NULL," + // 链路parentID
                    "$CODE TEXT NOT NULL, " + // 链路返回码
                    "$DIRECTION INTEGER NOT NULL, " + // 链路上报方向
                    "$SDK_VERSION TEXT NOT NULL, " + // 当前sdk版本号
                    "$DEVICE_ID TEXT NOT NULL, " + // 设备id
                    "$APP_KEY TEXT NOT NULL," + // 应用key
                    "$APP_VERSION TEXT NOT NULL, " + // App版本号
                    "$COLORED INTEGER NOT NULL," + // 标记是否被染色
                    "$TIME INTEGER NOT NULL," + // 链路上报时间
                    "$EXT TEXT, " + // 链路扩展字段
                    "$TILE_EXT TEXT);" // tile扩展字段
            MessageLog.e("MonitorManager", "createSQL = $createSQL")

            try {
                // A null db is turned into an exception so the same catch logs it; the table is
                // then not created and nothing reaches the caller.
                if (db == null) {
                    throw RuntimeException("db is null")
                }
                db.execSQL(createSQL)
            } catch (e: Exception) {
                MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            }
        }
    }

    /**
     * 删除过期日志
     */
    override fun deleteExpiredLogs(): Boolean {
        var result = false
        try {
            // The cutoff is now minus 7 days (1000*60*60*24*7 = 604,800,000 ms), and rows with an
            // older time are removed. result becomes true only when execSQL returns without
            // throwing.
            val deleteSQL = "DELETE FROM $TABLE_NAME WHERE $TIME < ${System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 7}"
            val database = MonitorDatabase.getOrCreateInstance().getDatabase() ?: throw RuntimeException("db is null")
            database.execSQL(deleteSQL)
            result = true
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        }
        return result
    }

    /**
     * 查询染色日志
     * @return 返回日志信息
     */
    override fun queryColoredLogs(): List<FullLinkLog> {
        var result: List<FullLinkLog> = emptyList()

        // The window is the last 3 days (259,200,000 ms), limited to rows with is_colored = 1 and
        // capped at 5000 rows. The cutoff is written into the SQL text, not bound.
        val querySQL = "SELECT * FROM $TABLE_NAME WHERE $TIME > ${System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 3}" +
                " AND $COLORED = 1 LIMIT 5000"

        MessageLog.i("MonitorManager", "querySQL = $querySQL")

        var cursor: Cursor? = null
        try {
            val database = MonitorDatabase.getOrCreateInstance().getDatabase() ?: throw RuntimeException("db is null")
            // A null database and a null cursor both become exceptions, so the caller receives the
            // empty list.
            cursor = database.rawQuery(querySQL, null) ?: throw RuntimeException("db is null")
            result = parseCursor(cursor)
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        } finally {
            // Closing in finally releases the cursor whether parsing succeeded or threw.
            cursor?.close()
        }

        return result
    }

    /**
     * 根据拖拽参数查询链路日志
     */
    override fun queryLogs(dragParam: DragParam): List<FullLinkLog> = queryDragLogs(dragParam as TraceKey)

    /**
     * Selects rows with type_id equal to type, usr_id equal to userId, and time between timestamp
     * and duration inclusive, so duration is used as the upper time bound. userId is bound as a
     * parameter, while type, timestamp and duration go into the SQL text. queryLogs casts its
     * DragParam to TraceKey outside any try, so another DragParam type throws ClassCastException
     * there.
     */
    fun queryDragLogs(dragParam: TraceKey): List<FullLinkLog> {
        var cursor: Cursor? = null
        // 用户id与链路类型以参数绑定
        val selectionArgs = mutableListOf("${dragParam.userId}")
        val dragSQL = StringBuilder("SELECT * FROM $TABLE_NAME WHERE $TYPE_ID = ${dragParam.type} AND $USR_ID = ? " +
                "AND $TIME >= ${dragParam.timestamp} AND $TIME <= ${dragParam.duration} ")
        // 指定链路类型时按类型过滤
        dragParam.name?.let {
            // With a name given, a row matches when tctp equals that name or "-2". The name is
            // bound as the second argument after userId. With a null name, no trace type filter is
            // applied.
            dragSQL.append(" AND $TRACE_TYPE in (?, \"-2\") ")
            selectionArgs.add(it)
        }
        dragSQL.append(" LIMIT 5000")
        MessageLog.e("MonitorManager", "dragSQL = $dragSQL")

        val logList = mutableListOf<FullLinkLog>()
        try {
            val database = MonitorDatabase.getOrCreateInstance().getDatabase() ?: throw RuntimeException("db is null")
            cursor = database.rawQuery(dragSQL.toString(), selectionArgs.toTypedArray()) ?: throw RuntimeException("db is null")
            // parseCursor's list is returned directly and the finally block still closes the
            // cursor; the empty logList below is returned only after an exception.
            return parseCursor(cursor)
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        } finally {
            cursor?.close()
        }
        return logList
    }

    /**
     * 删除日志信息
     */
    override fun deleteLogs(logList: List<FullLinkLog>): Boolean {
        // Without a database the method returns false before any transaction is opened.
        val database = MonitorDatabase.getOrCreateInstance().getDatabase() ?: run {
            MessageLog.e("MonitorManager", "db is null")
            return false
        }

        var result = false
        try {
            // All deletes share one transaction. An exception in any of them skips
            // setTransactionSuccessful, so endTransaction rolls back every delete and result stays
            // false. An empty list commits nothing and returns true.
            database.beginTransaction()
            for (log in logList) {
                // 构造删除SQL语句
                database.execSQL(
                    "DELETE FROM $TABLE_NAME WHERE $LOG_ID = ?",
                    arrayOf<Any?>((log as FullLinkLog).logId)
                )
            }
            database.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        } finally {
            database.endTransaction()
        }
        return result
    }

    /**
     * 更新日志信息
     */
    override fun updateLogs(updateDatas: List<UpdateDataParam>): Boolean {
        val database = MonitorDatabase.getOrCreateInstance().getDatabase() ?: return false
        var result = false

        // beginTransaction sits outside the try, so an exception it raises reaches the caller
        // rather than becoming false. Once it succeeds, endTransaction in finally runs on every
        // path.
        database.beginTransaction()
        try {
            for (updateData in updateDatas as List<UpdateDataParam>) {
                // Each entry is handed to updateRow with LOG_ID as the match column and its logId
                // as the match value. A failure in any entry rolls back every update in the batch.
                updateRow(
                    database, TABLE_NAME, updateData.updateKey,
                    updateData.value, LOG_ID, updateData.logId
                )
            }
            database.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        } finally {
            database.endTransaction()
        }
        return result
    }

    /**
     * 插入日志数据
     * @param logList FullLinkLog列表
     * @return 是否插入成功
     */
    override fun insertLogs(logList: List<FullLinkLog>): Boolean {
        val database = MonitorDatabase.getOrCreateInstance().getDatabase() ?: return false
        var result = false

        database.beginTransaction()
        try {
            for (log in logList as List<FullLinkLog>) {
                // Only srvid, ext and tile_ext are added conditionally, matching the only nullable
                // columns in the schema; every other column is always put in the map.
                val map = mutableMapOf<String, Any>()
                map[LOG_ID] = log.logId
                map[TYPE_ID] = log.typeId
                map[USR_ID] = log.usrId
                map[TRACE_ID] = log.tcid
                log.srvid?.let { srvid -> map[SERVER_ID] = srvid }
                map[TRACE_TYPE] = log.tctp
                map[SUB_TRACE_TYPE] = log.stctp
                map[STEP_ID] = log.stepId
                map[PARENT] = log.parent
                map[CODE] = log.code
                map[DIRECTION] = log.direction
                map[SDK_VERSION] = log.sdkVersion
                map[DEVICE_ID] = log.deviceId
                map[APP_KEY] = log.appKey
                map[APP_VERSION] = log.appVersion
                map[COLORED] = log.isColored
                map[TIME] = log.ttime
                // 有扩展信息在赋值
                log.ext?.let { ext ->
                    val extValue = JSON.toJSONString(ext)
                    // ext is written as JSON text, and parseCursor rebuilds it with every value
                    // converted through toString.
                    map[EXT] = extValue
                }
                // 有扩展信息在赋值
                log.tileExt?.let { ext ->
                    val extValue = JSON.toJSONString(ext)
                    // tile_ext is written as JSON text and read back as a parsed JSON object, so
                    // its values keep their JSON types.
                    map[TILE_EXT] = extValue
                }
                // One failing row aborts the loop, and the whole batch is rolled back by
                // endTransaction.
                insertRow(database, TABLE_NAME, null, map, 0)
            }
            database.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        } finally {
            database.endTransaction()
        }
        return result
    }

    /**
     * 解析游标中数据
     * @param cursor 数据库游标对象
     * @return FullLinkLog对象列表
     */
    private fun parseCursor(cursor: Cursor?): MutableList<FullLinkLog> {
        // Reads every remaining row and looks up each column by name, so column order in the table
        // does not matter. A null cursor yields an empty list.
        val logList = mutableListOf<FullLinkLog>()
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // log_id
                val logId = cursor.getString(cursor.getColumnIndex(LOG_ID))
                // type_id
                val typeId = cursor.getInt(cursor.getColumnIndex(TYPE_ID))
                // usr_id
                val usrId = cursor.getString(cursor.getColumnIndex(USR_ID))
                // tcid
                val tcid = cursor.getString(cursor.getColumnIndex(TRACE_ID))
                // srvid
                val srvid = cursor.getString(cursor.getColumnIndex(SERVER_ID))
                // tctp
                val tctp = cursor.getString(cursor.getColumnIndex(TRACE_TYPE))
                // stctp
                val stctp = cursor.getString(cursor.getColumnIndex(SUB_TRACE_TYPE))
                // step_id
                val stepId = cursor.getString(cursor.getColumnIndex(STEP_ID))
                // parent
                val parent = cursor.getString(cursor.getColumnIndex(PARENT))
                // code
                val code = cursor.getString(cursor.getColumnIndex(CODE))
                // direction
                val direction = cursor.getInt(cursor.getColumnIndex(DIRECTION))
                // sdk_version
                val sdkVersion = cursor.getString(cursor.getColumnIndex(SDK_VERSION))
                // device_id
                val deviceId = cursor.getString(cursor.getColumnIndex(DEVICE_ID))
                // app_key
                val appKey = cursor.getString(cursor.getColumnIndex(APP_KEY))
                // app_version
                val appVersion = cursor.getString(cursor.getColumnIndex(APP_VERSION))
                // time
                val ttime = cursor.getLong(cursor.getColumnIndex(TIME))
                // ext
                var ext: MutableMap<String, String>? = null
                // 是否有附加数据
                val extJson = cursor.getString(cursor.getColumnIndex(EXT))
                // An unparseable ext leaves ext null instead of failing the row. If parseObject
                // returns null, the row gets an empty map. For {"a":1} the map holds a -> "1".
                extJson?.let { json ->
                    try {
                        val jsonObject = JSON.parseObject(json)
                        ext = mutableMapOf()
                        jsonObject?.entries?.forEach {
                            ext?.put(it.key, it.value.toString())
                        }
                    } catch (e: Exception) {
                        ext = null
                    }
                }
                // tile_ext
                var tileExt: MutableMap<String, Any>? = null
                // 是否有附加数据
                val tileExtJson = cursor.getString(cursor.getColumnIndex(TILE_EXT))
                // Parse errors are swallowed, so a bad tile_ext simply leaves tileExt null.
                tileExtJson?.let { json ->
                    try {
                        tileExt = JSON.parseObject(json)
                    } catch (e: Exception) {
                    }
                }
                // isColored
                val isColored = cursor.getInt(cursor.getColumnIndex(COLORED)) == 1

                logList.add(
                    FullLinkLog(logId, typeId, usrId, tcid, srvid, tctp, stctp, stepId, parent, code,
                        direction, sdkVersion, deviceId, appKey, appVersion, ttime, ext, tileExt, isColored)
                )
            }
        }
        return logList
    }

}
