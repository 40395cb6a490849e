/*
 * Static file helpers. Most of them report failure through a return value (false, an empty list or
 * "") and print the stack trace instead of throwing. Covers existence checks, filtered listing,
 * recursive deletion, whole-file text write and read, and parent-folder creation. writeText and
 * readText both convert with the platform default charset, so text written by one reads back with
 * the other.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FileUtils2 {

    /**
     * Null or empty paths return false without touching the file system.
     */
    public static boolean exists2(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    public static List<File> listFiles(File root, FileFilter filter, boolean recursive) {
        List<File> fileList = new ArrayList<>();
        // A missing root or a plain file gives an empty list, and so does a null from listFiles.
        if (root.exists() && !root.isFile()) {
            File[] files = root.listFiles(filter);
            if (files == null) {
                return fileList;
            }
            if (!recursive) {
                // This branch returns the fixed-size list view from Arrays.asList, not the
                // ArrayList returned elsewhere.
                return Arrays.asList(files);
            } else {
                // breadth first search
                LinkedList<File> q = new LinkedList<>(Arrays.asList(files));
                // The filter applies at every level, so a folder it rejects is neither listed nor
                // searched. Entries come out level by level, nearest first.
                while (!q.isEmpty()) {
                    File current = q.removeFirst();
                    fileList.add(current);
                    if (current.isDirectory()) {
                        files = current.listFiles(filter);
                        if (files != null) {
                            for (File file : files) {
                                q.addLast(file);
                            }
                        }
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * 删除一个文件或文件夹
     */
    public static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursive(new File(path));
    }

    public static boolean deleteRecursive(File fileOrDir) {
        // Children are deleted first because File.delete fails on a non-empty folder. The first
        // child that fails stops the walk and leaves earlier deletions in place.
        if (fileOrDir.isDirectory()) {
            String[] list = fileOrDir.list();
            if (list != null && list.length > 0) {
                for (String name : list) {
                    if (!deleteRecursive(new File(fileOrDir, name))) {
                        return false;
                    }
                }
            }
        }
        try {
            return fileOrDir.delete();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates missing parent folders and the file, then overwrites any existing content, since the
     * stream opens without append. Returns false if any step fails.
     */
    public static boolean writeText(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (null != parent && !parent.exists()) {
            try {
                boolean ret = parent.mkdirs();
                if (!ret) {
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        if (!file.exists()) {
            try {
                boolean ret = file.createNewFile();
                if (!ret) {
                    return false;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            bos.write(content.getBytes());
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != bos) {
                    bos.close();
                }
                if (null != fos) {
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Returns "" when the path is missing, is a folder, or cannot be read in full.
     */
    public static String readText(String path) {
        File file = new File(path);

        if (!file.exists() || file.isDirectory()) {
            return "";
        }

        int fileLen = (int) file.length();

        byte[] buffer = new byte[fileLen];

        FileInputStream fis = null;
        BufferedInputStream bis = null;

        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);

            // A single read call must fill the whole buffer; a shorter count returns "" rather
            // than partial text.
            int dataLen = bis.read(buffer, 0, fileLen);
            if (dataLen < fileLen) {
                return "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } finally {
            try {
                if (null != bis) {
                    bis.close();
                }
                if (null != fis) {
                    fis.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Only reached after a full read, so the buffer holds the file's bytes.
        return new String(buffer);
    }

    /**
     * Returns true when there is no parent or it already exists, otherwise the result of mkdirs.
     * For example, "a.txt" has no parent, so it gives true.
     */
    public static final boolean ensureParentDir(String filePath) {
        File dest = new File(filePath);
        File parentFile = dest.getParentFile();
        if (parentFile == null || parentFile.exists()) {
            return true;
        }
        try {
            return parentFile.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
