// Stand-in for the mini program kernel's file helper (com.alibaba.ariver.kernel.common.utils.FileUtils).
package com.alibaba.ariver.kernel.common.utils;

import java.io.File;

public class FileUtils {
    /** Joins two path parts with one '/'. */
    public static String combinePath(String parent, String child) {
        if (parent == null || parent.isEmpty()) {
            return child;
        }
        if (child == null || child.isEmpty()) {
            return parent;
        }
        boolean a = parent.endsWith("/");
        boolean b = child.startsWith("/");
        if (a && b) {
            return parent + child.substring(1);
        }
        return a || b ? parent + child : parent + "/" + child;
    }

    /** Deletes the file, or the folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return file.delete();
    }
}
