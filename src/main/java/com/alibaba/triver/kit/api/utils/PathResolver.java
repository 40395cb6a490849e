package com.alibaba.triver.kit.api.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps the app's local files to the file paths a mini program page sees ("apfile://<n>.<type>")
 * and back. A path that is not such a page path is a local path already.
 */
public class PathResolver {
    private static final String SCHEME = "apfile://";
    private static final Map<String, String> localByApPath = new ConcurrentHashMap<>();

    /** The page path of the local file; null when there is no such file. */
    public static String toApFilePath(String localPath, String type) {
        if (TextUtils.isEmpty(localPath) || !new File(localPath).isFile()) {
            return null;
        }
        String apPath = SCHEME + Integer.toHexString(localPath.hashCode()) + "." + type;
        localByApPath.put(apPath, localPath);
        return apPath;
    }

    public static String resolvePath(String localPath, String type) {
        return toApFilePath(localPath, type);
    }

    /** The local file of a page path (null when it was never handed out); other paths as they are. */
    public static String toLocalPath(String path) {
        if (path == null || !path.startsWith(SCHEME)) {
            return path;
        }
        return localByApPath.get(path);
    }
}
