/*
 * Loads the sqlite3 and then aim native libraries when the class initializes; bindAccs forwards to
 * the native binding call.
 */
package com.alibaba.dingtalk.androidarkbridge;

public class ArkAccsBinding {
    static {
        try {
            System.loadLibrary("sqlite3");
            System.loadLibrary("aim");
        }catch(Exception e){

        }
    }
    public static void bindAccs(){
        nativeBindingAccs();
    }

    private static native void nativeBindingAccs();
}
