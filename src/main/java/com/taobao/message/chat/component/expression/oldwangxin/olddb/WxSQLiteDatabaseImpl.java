/*
 * Adapts Android's SQLiteOpenHelper to the IYWSQLiteDatabase operations. Every operation fetches
 * its database through getDatabase: writes, execSQL and transaction calls ask for the writable
 * database, while rawQuery and query ask for the readable one. While the helper runs onCreate or
 * onUpgrade, tempDB holds the database the framework passed in, so callback code that calls back
 * into this object uses that same database instead of reopening the helper. tempDB is cleared once
 * the callback returns.
 */
package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 维护了一个transaction缓存，接口内sqlite实际执行的事务，均使用transaction的sqlitedatabase执行
 */
public class WxSQLiteDatabaseImpl extends SQLiteOpenHelper implements IYWSQLiteDatabase {
	
	/**
	 * Passes no cursor factory. callback must be non-null, because both onCreate and onUpgrade
	 * dereference it.
	 */
	public WxSQLiteDatabaseImpl(Context ctx,String dbName, int version, IYWSQLiteDatabaseCreateNotify callback) {
		super(ctx, dbName, null, version);
		this.callback = callback;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Set before calling the callback, because SQLiteOpenHelper rejects getWritableDatabase or
		// getReadableDatabase calls made from inside its own onCreate or onUpgrade.
		tempDB = db;
		callback.onCreate(this);
		tempDB = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		tempDB = db;
		callback.onUpgrade(this, oldVersion, newVersion);
		tempDB = null;
	}
	
	
	/**
	 * begin, setTransactionSuccessful and endTransaction all go through getDatabase(false) and so
	 * act on the same writable database. They must be called in that order, with endTransaction
	 * run even on failure.
	 */
	@Override
	public void beginTransaction() {
		SQLiteDatabase sqliteDB = getDatabase(false);
		sqliteDB.beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		SQLiteDatabase sqliteDB = getDatabase(false);
		sqliteDB.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		SQLiteDatabase sqliteDB = getDatabase(false);
		sqliteDB.endTransaction();
	}

	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		SQLiteDatabase sqliteDB = getDatabase(false);
		return sqliteDB.insert(table, nullColumnHack, values);
	}

	@Override
	public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
		SQLiteDatabase sqliteDB = getDatabase(false);
		return sqliteDB.insertOrThrow(table, nullColumnHack, values);
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase sqliteDB = getDatabase(false);
		return sqliteDB.delete(table, whereClause, whereArgs);
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase sqliteDB = getDatabase(false);
		return sqliteDB.update(table, values, whereClause, whereArgs);
	}
	
	@Override
	public long replace(String table, String nullColumnHack, ContentValues initialValues) {
		SQLiteDatabase sqliteDB = getDatabase(false);
		return sqliteDB.replace(table, nullColumnHack, initialValues);
	}


	@Override
	public void execSQL(String sql) throws SQLException {
		SQLiteDatabase sqliteDB = getDatabase(false);
		sqliteDB.execSQL(sql);
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		// SQLiteOpenHelper's readable database is normally the same writable one; it falls back to
		// read-only only when opening for write fails.
		SQLiteDatabase sqliteDB = getDatabase(true);
		return sqliteDB.rawQuery(sql, selectionArgs);
	}
	
	@Override
	public Cursor query(String table, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		SQLiteDatabase sqliteDB = getDatabase(true);
		// No GROUP BY or HAVING is passed; callers can only filter and sort.
		return sqliteDB.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public void closeDB() {
		// Closes the open database; the next operation reopens it through the helper.
		close();
	}
	
	// 当onCreated或onUpgrade回调时使用tempDB，否则使用原生数据库
	private SQLiteDatabase getDatabase(boolean readable) {
		if (tempDB != null) {
			return tempDB;
		} 
		// Outside the helper callbacks, readable selects getReadableDatabase and false selects
		// getWritableDatabase.
		if (readable) {
			return getReadableDatabase();
		}
		return getWritableDatabase();
	}

	
	IYWSQLiteDatabaseCreateNotify callback;
	
	/**
	 * Non-null only while onCreate or onUpgrade is running.
	 */
	private SQLiteDatabase tempDB;
	

}
