/*
 * Declares native methods only; @Keep stops code shrinking from removing or renaming the class.
 */
package com.taobao.message.sqlite;

import android.support.annotation.Keep;

@Keep
public class SQLiteBridge {

    //native method
    public native void init();
    public native void registerCustomFunction(long handle, SQLiteCustomFunction f);
    public native int threadsafe();


}
