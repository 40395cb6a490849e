/*
 * Keeps one manager per identifier, each owning one database file, its open handle, and a greenDAO
 * master and session built on that handle. getInstance creates a manager on the first request
 * under a class lock, and the constructor opens the database at once. getDb reopens a missing or
 * closed handle and then replaces the master and session, so a session fetched before a reopen
 * still wraps the old handle. getSession returns null when no session could be built.
 */
package com.taobao.message.tree.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taobao.message.kit.util.Env;
import com.taobao.message.tree.db.orm.DaoMaster;
import com.taobao.message.tree.db.orm.DaoSession;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DatabaseManager {

    private volatile DatabaseOpenHelper mDatabaseHelper;
    private volatile SQLiteDatabase mDb;
    private volatile DaoMaster mDaoMaster;
    private volatile DaoSession daoSession;
    private volatile String mIdentifier = "";

    private static Map<String, DatabaseManager> mDatabaseManagerMap = new HashMap<>();
    private String TAG = DatabaseManager.class.getSimpleName();
    private DatabaseManager(String identifier){
        this.mIdentifier = identifier;
        mDatabaseHelper = new DatabaseHelper(Env.getApplication(),identifier);
        // Opening here means the first getSession call normally finds a ready session.
        mDb = getDb();
    }

    public static DatabaseManager getInstance(String identifier) {
        DatabaseManager databaseManager = mDatabaseManagerMap.get(identifier);
        if (databaseManager == null) {
            synchronized (DatabaseManager.class) {
                databaseManager = mDatabaseManagerMap.get(identifier);
                if (databaseManager == null) {
                    databaseManager = new DatabaseManager(identifier);
                    mDatabaseManagerMap.put(identifier, databaseManager);
                }
            }
        }
        return databaseManager;
    }

    synchronized SQLiteDatabase getDb(){
        try {
            if (mDatabaseHelper == null) {
                mDatabaseHelper = new DatabaseHelper(Env.getApplication(), mIdentifier);
            }
            // Reopens only when there is no handle or it has been closed; an open handle is
            // returned as is, keeping the current session.
            if (mDb == null || !mDb.isOpen()) {

                mDb = mDatabaseHelper.getWritableDatabase();
                //支持WAL
                mDb.enableWriteAheadLogging();
                // Master and session are rebuilt with each new handle, so the current session
                // always wraps the handle this method last opened.
                mDaoMaster = new DaoMaster(mDb);
                daoSession = mDaoMaster.newSession();
                Log.e(TAG, "mDb=" + mDb + " isopen: " + (mDb == null ? "null" : mDb.isOpen()) +
                        " identifier: " + mIdentifier);
            }
            return mDb;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getDb Exception:", e);
            Log.e(TAG, "getDb Exception:" + android.util.Log.getStackTraceString(e));
        }
        // Reached only after an exception; mDb and the session keep whatever values they had
        // before the call.
        return null;
    }

    public DaoSession getSession() {
        if (mDb == null) {
            mDb = getDb();
        }
        // Null when no call to getDb has got as far as building a session, for example because the
        // first open threw.
        if (daoSession == null) {
            return null;
        }
        return daoSession;
    }
}
