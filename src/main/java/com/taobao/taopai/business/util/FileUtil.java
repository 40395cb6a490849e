package com.taobao.taopai.business.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * File helpers of the recorder and the template loader.
 */
public class FileUtil {

    /**
     * Reads the whole file; a read failure is thrown unchecked.
     */
    public static byte[] readUnchecked(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The first of dir and its sub-folders, down to depth levels, that the filter accepts, or null.
     */
    public static File findChild(File dir, int depth, FileFilter filter) {
        if (filter.accept(dir)) {
            return dir;
        }
        File[] children = depth > 0 ? dir.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    File found = findChild(child, depth - 1, filter);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    public static void recursiveDelete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child);
            }
        }
        file.delete();
    }

    /**
     * Free space of the external storage, in megabytes.
     */
    public static long megabytesAvailable() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
