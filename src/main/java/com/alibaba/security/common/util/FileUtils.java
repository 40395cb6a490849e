/*
 * Checks for and creates directories by path; a null path counts as absent and is never created.
 */
package com.alibaba.security.common.util;

import java.io.File;

/** File helpers of the security client. */
public class FileUtils {

    public static boolean isDirExist(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.isDirectory();
    }

    public static boolean createDir(String path) {
        // mkdirs also creates missing parents, and returns false when the directory already
        // exists.
        return path != null && new File(path).mkdirs();
    }
}
