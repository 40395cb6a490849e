/*
 * Keeps one manager per identifier, each lazily holding a writable database, a DaoMaster and a
 * DaoSession. The constructor opens the database at once, and getSession reopens it through getDb
 * when no handle is held. Callers must handle a null session when opening failed.
 */
package com.taobao.message.eventengine.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taobao.message.eventengine.db.orm.DaoMaster;
import com.taobao.message.eventengine.db.orm.DaoSession;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DatabaseManager {

    private static Map<String,DatabaseManager> mDatabaseManagerMap = new HashMap<>();

    private String TAG = DatabaseManager.class.getSimpleName();
    private volatile String mIdentifier = "";
    private volatile SQLiteDatabase mDb;
    private volatile DaoMaster mDaoMaster;
    private volatile DaoSession daoSession;
    private volatile DatabaseOpenHelper mDatabaseHelper;
    private DatabaseManager(String identifier){
      mIdentifier = identifier;
      mDatabaseHelper = new DatabaseHelper(Env.getApplication(),mIdentifier);
      mDb = getDb();
    }


    /**
     * The map is checked once without the lock and again inside it, so concurrent first calls for
     * one identifier still create a single manager.
     */
    public static DatabaseManager getInstance(String identifier) {
      DatabaseManager dbManager = mDatabaseManagerMap.get(identifier);
      if (dbManager == null) {
        synchronized (DatabaseManager.class) {
          dbManager = mDatabaseManagerMap.get(identifier);
          if(dbManager == null){
            dbManager = new DatabaseManager(identifier);
            mDatabaseManagerMap.put(identifier,dbManager);
          }

        }
      }
      return dbManager;
    }

    /**
     * Opens only when no handle exists or it was closed, then enables write-ahead logging and
     * builds a fresh DaoMaster and session over it. Any exception is logged and yields null,
     * leaving the earlier fields unchanged.
     */
    synchronized SQLiteDatabase getDb(){
        try {
            if (mDatabaseHelper == null) {
                mDatabaseHelper = new DatabaseHelper(Env.getApplication(), mIdentifier);
            }

            if (mDb == null || !mDb.isOpen()) {
                mDb = mDatabaseHelper.getWritableDatabase();
                mDb.enableWriteAheadLogging();
                mDaoMaster = new DaoMaster(mDb);
                daoSession = mDaoMaster.newSession();
                Log.e(TAG, "mDb=" + mDb + " isopen: " + (mDb == null ? "null" : Boolean.valueOf(mDb.isOpen()))
                    + " identifier: " + mIdentifier);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"getDb Exception:",e);
            Log.e(TAG,  "getDb Exception:" + Log.getStackTraceString(e));
            return null;
        }
        return mDb;
    }

    /**
     * Only a null handle triggers getDb; a closed but non-null handle keeps its existing session.
     * Returns null when no session was ever built.
     */
    public DaoSession getSession(){
      if(mDb == null){
        mDb = getDb();
      }
      if(daoSession == null){
        return null;
      }
      return daoSession;
    }
}
