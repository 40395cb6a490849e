/*
 * Implements the database change listener with every callback left empty, so creation, the DAO
 * session hook, version changes and drops all return without touching the database they are given.
 */
package com.taobao.message.launcher.init

import android.database.sqlite.SQLiteDatabase

import com.taobao.message.db.DatabaseChangeListener

import org.greenrobot.greendao.AbstractDao

class DBChangeListenerImpl(private val identifier: String) : DatabaseChangeListener {

    override fun onCreate(db: SQLiteDatabase?) {


    }

    override fun daoSessionPlugin(maps: MutableMap<String, AbstractDao<*, *>>?, db: SQLiteDatabase?) {


    }

    override fun onChange(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int, isDropAllTablesIfExists: Boolean) {

    }

    override fun onDrop(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

}
