/*
 * Builds parameterized UPDATE and INSERT statements as strings and runs them with execSQL. Only
 * values are bound. Table and column names are concatenated, so they are meant to come from
 * constants such as those in MonitorLogStore. Both helpers log any exception and report it as
 * false.
 */
package com.taobao.taobao.message.monitor.store

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.taobao.message.kit.util.MessageLog

/**
 * Indexed by the SQLiteDatabase CONFLICT_* constants, from CONFLICT_NONE (0, empty) to
 * CONFLICT_REPLACE (5). An index outside 0..5 throws, and insertRow then returns false.
 */
private val conflictClauses = arrayOf("", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE ")

/**
 * For example, ("monitor_log", "is_colored", 1, "log_id", "a") runs UPDATE monitor_log SET
 * is_colored = ? WHERE log_id = ? with the args [1, "a"]. True means only that execSQL did not
 * throw, even if no row matched.
 */
internal fun updateRow(
    db: SQLiteDatabase,
    table: String,
    updateKey: String,
    updateValue: Any,
    whereKey: String,
    whereValue: Any
): Boolean {
    try {
        val builder = StringBuilder()
            .append("UPDATE ")
            .append(table)
            .append(" SET ")
            .append(updateKey)
            .append(" = ?")
            .append(" WHERE ")
            .append(whereKey)
            .append(" = ?")
        MessageLog.e("MonitorManager", "update SQL = $builder")
        db.execSQL(builder.toString(), arrayOf(updateValue, whereValue))
    } catch (e: Exception) {
        MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        return false
    }

    return true
}

internal fun insertRow(
    db: SQLiteDatabase,
    table: String,
    nullColumnHack: String?,
    initialValues: Map<String, Any?>,
    conflictAlgorithm: Int
): Boolean {
    try {
        val sql = StringBuilder()
        sql.append("INSERT")
        sql.append(conflictClauses[conflictAlgorithm])
        sql.append(" INTO ")
        sql.append(table)
        sql.append('(')

        // Stays null when the map is empty, and an empty array is then bound.
        var bindArgs: Array<Any?>? = null
        var size = if (!initialValues.isEmpty()) initialValues.size else 0
        if (size > 0) {

            bindArgs = arrayOfNulls(size)
            var bindArgsNext = 0
            val keyIterator = initialValues.keys.iterator()
            // Names and bind args are filled in the same pass, so they stay aligned. For example,
            // the keys {log_id, time} give INSERT INTO monitor_log(log_id,time) VALUES (?,?).
            while (keyIterator.hasNext()) {

                val colName = keyIterator.next()
                sql.append(if (bindArgsNext > 0) "," else "")
                sql.append(colName)
                val value = initialValues[colName]
                bindArgs[bindArgsNext++] = value
            }

            sql.append(')')
            sql.append(" VALUES (")

            for (i in 0 until size) {

                sql.append(if (i > 0) ",?" else "?")
            }
        } else {

            // With no values, the statement names the nullColumnHack column and inserts NULL into
            // it, because SQLite rejects an empty column list.
            sql.append(nullColumnHack).append(") VALUES (NULL")
        }

        sql.append(')')
        MessageLog.i("MonitorManager", "sql = $sql")
        db.execSQL(sql.toString(), bindArgs ?: arrayOf())
    } catch (e: Exception) {

        MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        return false
    }

    return true
}
