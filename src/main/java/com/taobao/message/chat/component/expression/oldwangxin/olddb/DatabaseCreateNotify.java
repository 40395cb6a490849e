/*
 * Receives database create and upgrade events from the SQLite wrapper. onCreate does nothing, and
 * onUpgrade logs both versions and then reruns onCreate on the same database. Two private helpers
 * cover column migration: compareResult parses a CREATE TABLE column list and returns the column
 * definitions missing from the existing table, and alterTable adds each definition it is given
 * with ALTER TABLE ADD.
 */
package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseCreateNotify implements IYWSQLiteDatabaseCreateNotify{

    @Override
    public void onCreate(IYWSQLiteDatabase iywDB) {
    }

    @Override
    public void onUpgrade(IYWSQLiteDatabase iywDB, int oldVersion, int newVersion) {
        // A null database skips the upgrade entirely, including the onCreate call.
        if (iywDB == null)
            return;

        WxLog.e("WXProvider", "oldVersion = " + oldVersion);
        WxLog.e("WXProvider", "newVersion = " + newVersion);
        // Upgrading delegates to onCreate, so whatever schema onCreate builds is what an upgrade
        // applies, whatever the version numbers.
        onCreate(iywDB);
    }

    /**
     * Each entry must be a complete column definition such as "age INTEGER". Entries run one ALTER
     * statement each, in list order, and an SQL error from execSQL propagates and stops the
     * remaining entries. A null or empty list does nothing.
     */
    private void alterTable(IYWSQLiteDatabase iywDatabase, String TableName,
                            List<String> lstColumns) {
        if (iywDatabase == null || TextUtils.isEmpty(TableName))
            return;

        if (lstColumns != null && lstColumns.size() > 0) {
            for (String str : lstColumns) {
                String sql = "ALTER TABLE " + TableName + " ADD "
                        + str;
                iywDatabase.execSQL(sql);
                WxLog.e("WXProvider", sql + " finished");
            }
        }


    }

    /**
     * src is a parenthesized column list such as "t (id INTEGER, name TEXT)". Returns null when
     * tableName or src is empty, or when the probe query fails.
     */
    private List<String> compareResult(IYWSQLiteDatabase iywDatabase, String tableName,
                                       String src) {
        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(src))
            return null;

        Cursor cursor = null;

        // "limit 1" is enough, since only the column names of the result are needed, and the
        // cursor reports them even for an empty table.
        final String tempQuerySql = "select * from " + tableName + " limit 1";
        try {
            cursor = iywDatabase.rawQuery(
                    tempQuerySql, null);
        } catch (SQLiteException e) {
        }

        if (cursor != null) {
            String[] oldCols = cursor.getColumnNames();
            String[] newCols = src.split(",");

            // Drops everything up to the first "(" in the first piece: "t (id INTEGER" becomes "id
            // INTEGER".
            final String tempFirst = newCols[0];
            WxLog.e("WXProvider", "newCols[0] = " + tempFirst);
            if (!TextUtils.isEmpty(tempFirst)) {
                int nIndex1 = tempFirst.indexOf("(");
                if (nIndex1 != -1 && nIndex1 + 1 < tempFirst.length()) {
                    newCols[0] = tempFirst.substring(nIndex1 + 1);
                }
            }
            // Cuts the last piece at its ")": "name TEXT)" becomes "name TEXT".
            final String tempLast = newCols[newCols.length - 1];
            if (!TextUtils.isEmpty(tempLast)) {
                int nIndex2 = tempLast.indexOf(")");
                if (nIndex2 != -1) {
                    newCols[newCols.length - 1] = tempLast
                            .substring(0, nIndex2);
                }
            }

            List<String> lstSql = new ArrayList<String>();
            for (String str : newCols) {
                String tempNewColName = str.trim();
                WxLog.e("WXProvider", "iter tempNewColName = "
                        + tempNewColName);
                // Stops at the first CONSTRAINT clause, so no piece after it is compared or
                // returned.
                if (str.contains("CONSTRAINT ")) {
                    break;
                }
                // The column name is the text before the first space, with single quotes removed:
                // "'name' TEXT" gives name.
                int nFirstSpace = tempNewColName.indexOf(' ');
                if (nFirstSpace != -1) {
                    tempNewColName = tempNewColName.substring(0, nFirstSpace);
                    WxLog.e("WXProvider", "iter tempNewColName substring = "
                            + tempNewColName);
                    tempNewColName = tempNewColName.replaceAll("'", ""); // 容错处理，替换单引号
                    WxLog.e("WXProvider", "iter tempNewColName replaceAll = "
                            + tempNewColName);
                }

                boolean isMatch = false;
                for (String oldCol : oldCols) {
                    String tempOldColName = oldCol.trim();
                    if (tempNewColName.equals(tempOldColName)) {
                        isMatch = true;
                        WxLog.e("WXProvider", " isMatch = true ,tempNewColName.equals(oldCol) oldCol is "
                                + tempOldColName);
                        break;
                    }
                }

                // 如果没有匹配上
                if (!isMatch) {
                    // Adds the untrimmed original piece, so the definition keeps its type for the
                    // later ALTER TABLE ADD.
                    lstSql.add(str);
                }
            }
            cursor.close();
            return lstSql;
        }


        return null;
    }
}
