/*
 * Stores app scan results in a SQLite table through one process-wide DAO, whose DbOpenHelper calls
 * back into createTables and upgradeTables. Every read and write goes through queryRows,
 * insertRow, updateRows or deleteRows, and each of these takes the lock on AppVirusDao.class.
 * upsertRow combines a lookup with an insert or an update. The batch methods wrap ListDeleteTask
 * or MapInsertTask in runInTransaction, so a batch commits or rolls back as a whole. close drops
 * the singleton, so the next getInstance builds a fresh DAO and helper.
 */
package com.ali.money.shield.mssdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.util.SdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 扫描记录表的增删改查操作封装
 *
 */
public final class AppVirusDao {
    /**
     * Owns the database connection and is created once per DAO instance in the constructor.
     */
    private SQLiteOpenHelper dbHelper;
    private static AppVirusDao singleton;
    private boolean inited;

    /**
     * 获取扫描记录表的操作单例。
     */
    public static AppVirusDao getInstance(Context context) {
        // Double-checked creation under the same class lock that the database methods use; the
        // Context matters only on the call that builds the instance.
        if (singleton == null) {
            synchronized (AppVirusDao.class) {
                if (singleton == null) {
                    singleton = new AppVirusDao(context);
                }
            }
        }
        return singleton;
    }

    /**
     * 构造
     *
     */
    private AppVirusDao(Context context) {
        // Uses version 1 and no cursor factory. The helper opens the database lazily on the first
        // getWritableDatabase call and runs createTables when the schema is new.
        dbHelper = new DbOpenHelper(this, context, "", null, 1);
        inited = false;
    }

    /**
     * 查询已有记录的ID
     *
     * @return 记录不存在或出现异常时返回-1，否则返回记录ID
     */
    private int queryIntValue(String table, String selection) {
        Cursor cursor = null;
        // Stays -1 when the cursor is null, has no rows, or any step throws; upsertRow treats this
        // as no existing record.
        int id = -1;
        try {
            cursor = queryRows(table, new String[]{}, "", new String[]{}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                // Only the first row is read, and any later matches are ignored.
                id = cursor.getInt(cursor.getColumnIndex(""));
                return id;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }


    /**
     * 数据库删除。
     *
     * @param table
     * @param whereClause SQLite Where语句，参数以？占位
     * @param whereArgs
     * @return
     */
    int deleteRows(String table, String whereClause, String[] whereArgs) {
        // The class lock is reentrant, so calls from a task already running inside
        // runInTransaction on the same thread do not block. Other threads wait until the whole
        // transaction ends.
        synchronized (AppVirusDao.class) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (null != database) {
                return database.delete(table, whereClause, whereArgs);
            } else {
                return 0;
            }
        }
    }

    /**
     * 插入一条记录
     *
     * @param table 表名
     * @param values 数据键值对
     */
    private long insertRow(String table, ContentValues values) {
        synchronized (AppVirusDao.class) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (null != database) {
                // SQLiteDatabase.insert returns the new row id, or -1 on error instead of
                // throwing.
                return database.insert(table, null, values);
            } else {
                return -1;
            }
        }
    }

    /**
     * 更新行
     *
     * @param table 表名
     * @param values 数据键值对
     * @param whereClause SQLite Where语句，参数以？占位
     * @param whereArgs where参数数组
     * @return 返回更新的行数
     */
    private long updateRows(String table, ContentValues values, String
            whereClause, String[] whereArgs) {
        synchronized (AppVirusDao.class) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (null != database) {
                // Returns the count of changed rows; -1 means no database was available.
                return database.update(table, values, whereClause, whereArgs);
            } else {
                return -1;
            }
        }
    }

    /**
     * 查询数据行
     *
     * @param table 表名
     * @param columns 返回的列数组
     * @param selection SQLite where语句，参数以？占位
     * @param selectionArgs where参数数组
     * @param groupBy SQLite group by语句
     * @param having SQLite having语句
     * @param orderBy SQLite order by语句
     * @return 查询结果游标
     */
    private Cursor queryRows(String table, String[] columns, String selection,
                               String[] selectionArgs, String groupBy, String having, String orderBy) {
        synchronized (AppVirusDao.class) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            if (null != database) {
                // The caller owns the returned cursor and must close it; it is read after the lock
                // is released.
                return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
            } else {
                return null;
            }
        }
    }

    /**
     * 创建表
     *
     * @param db
     */
    void createTables(SQLiteDatabase db) {
        DbSchema.createTables(db);
    }

    /**
     * 升级表，目前只记录日志
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        SdkLog.log("MS-SDK", "SQLiteDatabase onUpgrade old=" + oldVersion + ", new=" + newVersion);
    }

    /**
     * 在一个事务中执行task
     *
     */
    private boolean runInTransaction(DbTask task) {
        synchronized (AppVirusDao.class) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Getting the database happens before the try, so a failure there propagates to the
            // caller. Any exception from the task leaves the transaction unmarked, so
            // endTransaction rolls back every change and the method returns false.
            db.beginTransaction();
            try {
                // The task calls back into this DAO, whose methods get the same writable database
                // from the helper and so join this transaction.
                task.execute(this);
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 插入或者更新数据记录
     *
     * @param table 表名
     * @param values 数据键值对
     * @return -1：操作失败，否则为记录ID
     */
    final long upsertRow(String table, ContentValues values) {
        synchronized (AppVirusDao.class) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            long row_id;
            if (null != database) {
                // An id of -1 means the lookup found no row or failed, so an insert is attempted.
                int id = queryIntValue(table, values.getAsString(""));
                if (-1 == id) { //not exists
                    row_id = insertRow(table, values);
                } else {
                    row_id = updateRows(table, values, "", new String[]{});
                    // For example, an existing id of 5 with one row updated returns 5, while zero
                    // rows updated returns -1.
                    if (row_id > 0) {
                        row_id = id;
                    } else {
                        row_id = -1;
                    }
                }
                return row_id;
            } else {
                return -1;
            }
        }
    }

    /**
     * 将扫描对象转换为ContentValues，用以入库
     *
     */
    final ContentValues toContentValues(AppVirusScanInfo info) {
        // A null scan object yields null, which the callers treat as nothing to save.
        if (null == info) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("", info.appName);
        values.put("", info.pkgName);
        values.put("", info.sourceDir);
        values.put("", info.verCode);
        values.put("", info.firstInstallTime);
        values.put("", info.latestUpdateTime);
        values.put("", info.fileMD5String);
        values.put("", info.sigMD5String);
        values.put("", info.fileSize);
        // Booleans are stored as the integers 1 or 0 and are read back with a != 0 test in
        // queryAllScanInfos.
        values.put("", info.isVirus ? 1 : 0);
        values.put("", info.virusType);
        values.put("", info.virusLevel);
        values.put("", info.virusName);
        values.put("", info.genuinePkgName);
        values.put("", info.virusDesc);
        values.put("", info.checkTime);
        values.put("", (info.isCtu ? 1 : 0));
        values.put("", info.fileSHA1String);
        values.put("", info.verName);

        return values;
    }

    /**
     * 插入一个扫描结构对象
     *
     */
    public long insertScanInfo(AppVirusScanInfo scanInfo) {
        // Returns -1 without touching the database when scanInfo is null; otherwise it returns the
        // logged upsert result.
        long id = -1;
        ContentValues values = toContentValues(scanInfo);
        if (values != null) {
            id = upsertRow("", values);
            SdkLog.log("MS-SDK", "insert value " + id);
        }
        return id;
    }

    /**
     * 查询出所有APP的扫描结果
     * 注意，这个操作比较耗时，应该在异步线程中执行。
     *
     */
    public List<AppVirusScanInfo> queryAllScanInfos() {
        long start = System.currentTimeMillis();
        List<AppVirusScanInfo> list = new ArrayList<AppVirusScanInfo>();
        Cursor cursor = null;
        try {
            // No columns, selection or order are passed, so every row of the table comes back, in
            // no guaranteed order.
            cursor = queryRows("", null, null, null, null, null, null);

            if (null != cursor) {
                // Each row becomes a new AppVirusScanInfo. If a read throws, the loop stops and
                // the rows read so far are still returned.
                while (cursor.moveToNext()) {
                    AppVirusScanInfo scanInfo = new AppVirusScanInfo();
                    scanInfo.appName = cursor.getString(cursor.getColumnIndex(""));
                    scanInfo.pkgName = cursor.getString(cursor.getColumnIndex(""));
                    scanInfo.sourceDir = cursor.getString(cursor.getColumnIndex(""));
                    scanInfo.verCode = cursor.getInt(cursor.getColumnIndex(""));
                    scanInfo.verName = cursor.getString(cursor.getColumnIndex(""));
                    scanInfo.firstInstallTime = cursor.getLong(cursor.getColumnIndex(""));
                    scanInfo.latestUpdateTime = cursor.getLong(cursor.getColumnIndex(""));
                    scanInfo.fileMD5String = cursor.getString(cursor.getColumnIndex(""));
                    scanInfo.sigMD5String = cursor.getString(cursor.getColumnIndex(""));
                    scanInfo.fileSize = cursor.getLong(cursor.getColumnIndex(""));
                    scanInfo.isVirus = cursor.getInt(cursor.getColumnIndex("")) != 0;
                    scanInfo.virusType = cursor.getInt(cursor.getColumnIndex(""));
                    scanInfo.virusLevel = cursor.getInt(cursor.getColumnIndex(""));
                    scanInfo.virusName = cursor.getString(cursor.getColumnIndex(""));
                    scanInfo.genuinePkgName = cursor.getString(cursor.getColumnIndex(""));
                    scanInfo.virusDesc = cursor.getString(cursor.getColumnIndex(""));
                    scanInfo.checkTime = cursor.getLong(cursor.getColumnIndex(""));
                    scanInfo.isCtu = (0 != cursor.getInt(cursor.getColumnIndex("")));
                    scanInfo.fileSHA1String = cursor.getString(cursor.getColumnIndex(""));

                    list.add(scanInfo);
                }
            }
        } catch (Exception e) {
            SdkLog.log("MS-SDK",
                    "queryAllInstalledApps exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The timing covers both the query and the conversion, and it is logged with the row count
        // even after an exception.
        long end = System.currentTimeMillis();
        SdkLog.log("MS-SDK", "AppVirusDBHelper.getAllInstalledApps cost: " + (end - start) + "ms, count: " + list.size());

        return list;
    }

    /**
     * 在一个事务中批量删除列表中的扫描结果
     *
     */
    public void saveScanInfoList(List<AppVirusScanInfo> list) {
        // A null or empty list does nothing. Otherwise each item's rows are deleted by package
        // name in one transaction, and the transaction result is discarded.
        if (null == list || list.size() == 0) {
            return;
        }
        runInTransaction(new ListDeleteTask(this, list));
    }

    /**
     * 在一个事务中批量插入或更新扫描结果Map
     *
     */
    public boolean saveScanInfoMap(Map<String, AppVirusScanInfo>  scanInfoMap) {
        // Returns false for a null or empty map and when the transaction rolled back. It returns
        // true whenever every upsert ran without throwing, even if some returned -1.
        if (null == scanInfoMap || scanInfoMap.size() == 0) {
            return false;
        }
        return runInTransaction(new MapInsertTask(this, scanInfoMap));
    }

    /**
     * 关闭数据库
     */
    public void close() {
        synchronized (AppVirusDao.class) {
            // Skipped when the static singleton is already null, so a repeated close call does
            // nothing.
            if (singleton != null) {
                if (dbHelper != null) {
                    dbHelper.close();
                }
                singleton = null;
            }
        }
    }
}
