/*
 * Chooses the app cache directory. External storage is preferred when it is mounted and writable,
 * and internal cache is the fallback. An emoticon subfolder is derived from that directory and
 * created on demand.
 */
package com.taobao.ugc.mini.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class CacheDirUtils {

	public static final String EMOTICON_DIR = "emoticon";
	
	
	public static File getEmoticonDir(Context context){
		// With the default preference, this lands under the external cache when available and
		// otherwise under context.getCacheDir().
		File cacheDir = new File(getCacheDir(context), EMOTICON_DIR);
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		return cacheDir;
	}
	

	public static File getCacheDir(Context context) {
		return getCacheDirFor(context, true);
	}

	public static File getCacheDirFor(Context context,
			boolean preferExternal) {
		File appCacheDir = null;
		// All three conditions must hold; even then getExternalCacheDir may return null, which the
		// next check covers.
		if (preferExternal && isExternalStorageMounted() && canWriteExternal(context)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}

		return appCacheDir;
	}


	public static boolean isExternalStorageMounted() {
		String externalState = "";
		try {
			// A NullPointerException here is swallowed and leaves externalState at its initial
			// value, which does not match MEDIA_MOUNTED, so storage counts as unmounted.
			externalState = Environment.getExternalStorageState();
		} catch (NullPointerException e) {
		}
		return Environment.MEDIA_MOUNTED.equals(externalState);
	}


	
    /**
     * Returns a directory suitable for temporary cache files on external
     * storage. The result may be null when external storage is unavailable.
     */
    public static File getExternalCacheDir(Context context) {
        // From API 9 the platform method is used directly, and its null result is passed on to the
        // caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return context.getExternalCacheDir();
        }
        // On older versions the cache directory is built by hand
        File cacheDir = new File(context.getExternalFilesDir(null) + context.getPackageName() + "/cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
    
    private static boolean hasWritePermission(Context appCtx) {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Checks whether the write-external-storage permission is granted to the app or to its
        // current caller.
        int res = appCtx.checkCallingOrSelfPermission(permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }
    
    public static boolean canWriteExternal(Context appCtx){
    	// From KitKat (API 19) an app needs no permission to write its own external cache
    	// directory, so the check is skipped.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		return true;
        }
    	return hasWritePermission(appCtx);
    }
}
