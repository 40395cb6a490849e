/*
 * Callbacks for a database that is created, changed between versions or dropped, plus a hook that
 * is handed a map of DAOs together with the database.
 */
package com.taobao.message.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;

public interface DatabaseChangeListener {
    /**
     * 创建DB 和表
     */
    void onCreate(SQLiteDatabase db);

    /**
     * 使用的DB改变
     */
    void onChange(SQLiteDatabase db, int oldVersion, int newVersion, boolean bigChange);

    /**
     * 删除
     */
    void onDrop(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * 做DaoSession的插件化
     */
    void daoSessionPlugin(Map<String, AbstractDao<?, ?>> Dao, SQLiteDatabase db);
}
