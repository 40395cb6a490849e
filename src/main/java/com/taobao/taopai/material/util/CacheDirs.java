package com.taobao.taopai.material.util;

import android.app.Application;

import com.taobao.tao.Globals;

import java.io.File;

/**
 * Where material requests keep their cached answers: a "material_cache" folder in the app's cache
 * directory. The path ends with a separator so a file name can be appended.
 */
public class CacheDirs {

    public static String getCacheDir() {
        Application app = Globals.getApplication();
        File dir = new File(app.getCacheDir(), "material_cache");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
