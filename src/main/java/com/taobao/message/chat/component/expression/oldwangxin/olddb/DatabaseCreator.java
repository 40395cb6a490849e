/*
 * Factory that builds a WxSQLiteDatabaseImpl from the given context, database name, version and
 * notify callback and returns it as an IYWSQLiteDatabase.
 */
package com.taobao.message.chat.component.expression.oldwangxin.olddb;

import android.content.Context;

public class DatabaseCreator implements IYWSQLiteDatabaseCreator {

    public DatabaseCreator() {
    }

    @Override
    public IYWSQLiteDatabase createYWSQLiteDatabase(Context _context,
                                                    String dbName,
                                                    final int version,
                                                    final IYWSQLiteDatabaseCreateNotify notify) {
        return new WxSQLiteDatabaseImpl(_context, dbName, version, notify);
    }
}
