/*
 * Loads the prglite.3.0 native library, then prints and swallows any Throwable, including link
 * errors.
 */
package com.taobao.android.prglite;

public class PrgliteLoader {
    public static void loadLibrary() {
        try {
            System.loadLibrary("prglite.3.0");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
