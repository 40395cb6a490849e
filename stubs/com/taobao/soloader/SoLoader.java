// Stand-in for the native-library loader com.taobao.soloader.SoLoader (outside code): loads a library
// by name or path with the system loader. A library that can't be loaded is logged, not thrown: the
// callers' callback has nothing to be told.
package com.taobao.soloader;

import android.util.Log;

public class SoLoader {

    public interface LoadSoCallBack {
    }

    public static void loadLibrary(String libName, LoadSoCallBack callBack) {
        try {
            System.loadLibrary(libName);
        } catch (Throwable e) {
            Log.e("SoLoader", "can't load " + libName, e);
        }
    }

    public static void load(String path, LoadSoCallBack callBack) {
        try {
            System.load(path);
        } catch (Throwable e) {
            Log.e("SoLoader", "can't load " + path, e);
        }
    }
}
