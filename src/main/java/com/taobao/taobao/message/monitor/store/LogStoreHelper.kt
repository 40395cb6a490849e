/*
 * Builds SQLite UPDATE and INSERT statements as text with ? placeholders and runs them through
 * execSQL on the given database. Each statement is logged before it runs. Success returns true;
 * any thrown exception is logged as a stack trace and returns false.
 */
package com.taobao.taobao.message.monitor.store

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.taobao.message.kit.util.MessageLog

// Indexed by the SQLiteDatabase.CONFLICT_* constants.
private val CONFLICT_VALUES = arrayOf("", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE ")

/**
 * Only the two values are bound as arguments, while table and column names are placed into the SQL
 * text as given. For example, table t, key a and where key id give UPDATE t SET a = ? WHERE id =
 * ?.
 */
fun update(db: SQLiteDatabase, table: String, updateKey: String, updateValue: Any, whereKey: String, whereValue: Any): Boolean {
    try {
        val updateSQL = StringBuilder()
        updateSQL.append("UPDATE $table " + "SET $updateKey = ? " + "WHERE $whereKey = ?")
        MessageLog.e("MonitorManager", "update SQL = $updateSQL")
        // Returns true once execSQL completes, whether or not any row matched the WHERE clause.
        db.execSQL(updateSQL.toString(), arrayOf(updateValue, whereValue))
        return true;
    } catch (ex: Exception) {
        MessageLog.e("MonitorManager", Log.getStackTraceString(ex))
    }
    return false;
}

fun insertWithOnConflict(db: SQLiteDatabase, table: String, nullColumnHack: String?, initialValues: Map<String, Any>, conflictAlgorithm: Int): Boolean {
    try {
        val sql = StringBuilder()
        sql.append("INSERT")
        // conflictAlgorithm indexes the array directly. Index 0 adds no clause, and a value
        // outside 0..5 throws, so the method returns false.
        sql.append(CONFLICT_VALUES[conflictAlgorithm])
        sql.append(" INTO ")
        sql.append(table)
        sql.append('(')
        var addedColumns = 0
        val size = if (initialValues.isNotEmpty()) {
            initialValues.size
        } else {
            0
        }
        var bindArgs: Array<Any?>? = null
        if (size > 0) {
            bindArgs = arrayOfNulls(size)
            for (colName in initialValues.keys) {
                sql.append(if (addedColumns > 0) "," else "")
                sql.append(colName)
                val obj = initialValues[colName]
                if (obj != null) {
                    bindArgs[addedColumns++] = obj
                }
            }
            sql.append(')')
            sql.append(" VALUES (")
            var i = 0
            // One placeholder is written per map entry. For example, keys a and b on table t with
            // conflict 5 give INSERT OR REPLACE INTO t(a,b) VALUES (?,?).
            while (i < size) {
                sql.append(if (i > 0) ",?" else "?")
                i++
            }
        } else {
            // An empty map inserts a single NULL into the nullColumnHack column, for example
            // INSERT INTO t(c) VALUES (NULL).
            sql.append("$nullColumnHack) VALUES (NULL")
        }
        sql.append(')')
        MessageLog.i("MonitorManager", "sql = $sql")
        db.execSQL(sql.toString(), bindArgs)
        return true
    } catch (ex: Exception) {
        MessageLog.e("MonitorManager", Log.getStackTraceString(ex))
        return false;
    }
}
