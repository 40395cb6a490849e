package com.taobao.taolive.sdk.utils;

import android.content.Context;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.io.File;

/**
 * Where the live SDK keeps its files: a folder of the app's own storage.
 */
public class FileUtils {

    /**
     * The path of the folder dirName under the app's files; with create, the folder is made when
     * missing. Null when the host has given no application.
     */
    public static String getStorePath(String dirName, boolean create) {
        if (TLiveAdapter.getInstance().getApplicationAdapter() == null) {
            return null;
        }
        Context context = TLiveAdapter.getInstance().getApplicationAdapter().getApplication();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), dirName);
        if (create && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
