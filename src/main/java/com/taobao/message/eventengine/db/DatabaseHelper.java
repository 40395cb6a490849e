/*
 * Opens the SQLite database for one identifier and creates every generated table when the file is
 * first created.
 */
package com.taobao.message.eventengine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.message.eventengine.db.orm.DaoMaster;
import com.taobao.message.kit.util.MD5Util;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DatabaseHelper extends DatabaseOpenHelper {
    private static final String DB_NAME = "message_event";
    private static final String TAG = "DatabaseHelper";
    public DatabaseHelper(Context context,String identifier) {
      // Each identifier gets its own file, named message_event_ plus the MD5 hash of the
      // identifier, at schema version 1.
      super(context, DB_NAME + "_"+ MD5Util.getInstance().getMD5String(identifier), null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The false flag tells the generated statements not to add IF NOT EXISTS, since onCreate
        // only runs on a new file.
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        String message = "onUpgrade " + " oldVersion: " + oldVersion + " newVersion: " + newVersion;
        throw new RuntimeException("Stub!");
    }
}
