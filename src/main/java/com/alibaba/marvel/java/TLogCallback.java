/*
 * Callback that takes an int, a tag string and a format string for log output.
 */
package com.alibaba.marvel.java;

public interface TLogCallback {
    void tlogPrint(int i, String tag, String format);
}
