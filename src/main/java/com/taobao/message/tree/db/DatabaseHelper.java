/*
 * Opens one SQLite file per identifier at schema version 1 and, when the file is first created,
 * creates its tables through the orm DaoMaster.
 */
package com.taobao.message.tree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.message.tree.db.orm.DaoMaster;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

public class DatabaseHelper extends DatabaseOpenHelper {

    private static final String DB_NAME = "messagebox";

    private static final String TAG = "DatabaseHelper";


    public DatabaseHelper(Context context,String identifier) {
        // The file name is the prefix, an underscore and the identifier, for example messagebox_u1
        // for identifier u1; the null factory selects the default cursor factory.
        super(context, DB_NAME + "_"+identifier, null, 1);
    }




    //此方法只在第一次创建数据库的时候才执行
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // false leaves out IF NOT EXISTS, which works because the file has no tables yet when this
        // runs.
        DaoMaster.createAllTables(new StandardDatabase(sqLiteDatabase), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String errorMsg = "onUpgrade  oldVersion: " +oldVersion +
                " newVersion: " + newVersion;

        throw new RuntimeException("Stub!");
    }
}
