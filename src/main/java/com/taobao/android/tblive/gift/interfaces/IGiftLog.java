/*
 * Pluggable logging sink with debug, info and error levels; error can also carry an exception.
 */
package com.taobao.android.tblive.gift.interfaces;

public interface IGiftLog {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Exception exception);

}
