package com.taobao.taobaoavsdk.spancache.library.file;

import java.io.File;
import java.util.List;

/**
 * File helpers of the span cache.
 */
public class Files {
    /** Deletes the cache file of each key from the cache folder. */
    public static void delete(File dir, List<String> keys) {
        for (String key : keys) {
            new File(dir, key).delete();
        }
    }
}
