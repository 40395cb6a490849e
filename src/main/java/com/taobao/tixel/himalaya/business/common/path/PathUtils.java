/*
 * Builds absolute paths under the app's external files and external cache directories, using the
 * application context. The audio, recent and font getters create their folder on demand through
 * ensureDir. getDraftDir, the roots and the video path only build strings.
 */
package com.taobao.tixel.himalaya.business.common.path;

import android.content.Context;

import com.taobao.tixel.himalaya.business.AppContext2;
import com.taobao.tixel.himalaya.business.common.util.FileUtils2;
import com.taobao.tixel.himalaya.business.common.util.TimeUtils;

import java.io.File;

public class PathUtils {

    public static String getDraftDir(Context context){
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator +"draft" + File.separator;
    }

    public static String getExtraAudioDir() {
        // The path ends with a separator, as in "<files>/extra_audio/", so callers can append a
        // file name directly.
        String extraAudioDir = getStorageRoot() + File.separator + "extra_audio" + File.separator;
        ensureDir(extraAudioDir);
        return extraAudioDir;
    }

    public static String getRecentDir() {
        String dir = getStorageRoot() + File.separator + getDefaultFolder() + File.separator + "recent" + File.separator;
        ensureDir(dir);
        return dir;
    }

    public static String getAppFilesDir(){
         return AppContext2.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getFontDir(){
        // Built with literal slashes, giving "<cache>/font/".
        String dir = getCacheRoot() + "/font/";
        ensureDir(dir);
        return dir;
    }

    public static String getCacheRoot() {
        return AppContext2.getApplication().getExternalCacheDir().getAbsolutePath();
    }

    public static String getQinpaiVideoPath() {
        // The timestamp has one-second resolution, so two calls within the same second return the
        // same path.
        return getAppFilesDir() + File.separator + "qinpai_" + TimeUtils.getTimestamp() + ".mp4";
    }

    public static String getStorageRoot() {
        return AppContext2.getApplication().getExternalFilesDir(null).getAbsolutePath();
    }

    private static String getDefaultFolder() {
        return "default";
    }

    /**
     * Returns true only when it created the folder. It returns false both when the path already
     * exists and when mkdirs fails.
     */
    private static boolean ensureDir(String dir) {
        if (!FileUtils2.exists2(dir)) {
            return new File(dir).mkdirs();
        }
        return false;
    }
}
