package com.taobao.message.sqlite;

import android.support.annotation.Keep;

/**
 * A SQL function handed to the native SQLite layer (SQLiteBridge.registerCustomFunction): its name in
 * SQL, its argument count (-1 for any) and the callback that computes it.
 */
@Keep
public class SQLiteCustomFunction {
    public final String name;
    public final int numArgs;
    public final CustomFunction callback;

    public SQLiteCustomFunction(String name, int numArgs, CustomFunction callback) {
        this.name = name;
        this.numArgs = numArgs;
        this.callback = callback;
    }
}
