/*
 * Writes bitmaps as JPEG files and text lines into an app-specific directory, and deletes single
 * files or directory trees. getDiskFileDir picks the base directory: external app storage when
 * usable, internal storage otherwise. The save and write methods append a subfolder to that base,
 * create it if missing and build the file path from the given name. I/O failures are printed, not
 * thrown, and the save methods then return null.
 */
package com.taobao.mira.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtils {

    public static final int BUFF_SIZE = 1024 * 4;

    /**保存Bitmap到本地
     * @param picFileName 保存的图片名字
     * @param bitmap  图片bitmap
     * @return 返回存储的完整路径
     */
    public static String saveBitmapFile(Context context, Bitmap bitmap, String picFileName){

        // Uses a fixed JPEG quality of 60; saveAsJPGFile runs the same flow with a caller-chosen
        // quality. A null bitmap returns null without touching storage.
        if(bitmap == null) return null;

        String path = FileUtils.getDiskFileDir(context,"miraImg");
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // ".jpg" is appended to the name, so callers pass it without an extension; any existing
        // file with that name is deleted first, so the new image replaces it.
        path = path + File.separator + picFileName + ".jpg";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);   //文件输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);   //压缩成JPG格式
            out.flush();
            // The path is returned before the finally block runs, so the stream is still closed
            // after a successful write.
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when opening or writing the stream threw an IOException.
        return null;

    }


    /**保存Bitmap到本地
     * @param picFileName 保存的图片名字
     * @param bitmap  图片bitmap
     * @return 返回存储的完整路径
     */
    public static String saveAsJPGFile(Context context, Bitmap bitmap, String picFileName, int quality){

        // Zero or negative quality returns null; values above the JPEG range are not checked here
        // and go straight to Bitmap.compress.
        if(bitmap == null || quality <=  0)return null;

        String path = FileUtils.getDiskFileDir(context,"miraImg");
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        path = path + File.separator + picFileName + ".jpg";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);   //文件输出流
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);   //压缩成JPG格式
            out.flush();
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * 获取文件路径
     * @param ctx
     * @param customCacheDir 应用文件目录下的子目录名
     * @return
     */
    public static String getDiskFileDir(Context ctx, String customCacheDir) {
        // Example: with external storage mounted and customCacheDir "miraImg", the result is the
        // app's external files directory plus "/miraImg". The directory is not created here;
        // callers call mkdirs themselves.
        String filePath = null;
        File externalFilesDir = ctx.getExternalFilesDir(null);
        // Storage counts as unavailable only when it is both not mounted and removable; a null
        // external files dir also forces internal storage.
        boolean externalStorageUnavailable = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable();
        if (externalStorageUnavailable || externalFilesDir == null) {
            filePath = ctx.getFilesDir().getAbsolutePath();
        } else {
            filePath = externalFilesDir.getAbsolutePath();
        }
        return filePath + File.separator + customCacheDir;
    }

    public static boolean deleteFile(String fileName) {
        // Empty or null names return false before any file access.
        if (TextUtils.isEmpty(fileName))return false;
        File f = new File(fileName);
        return deleteFile(f);
    }

    public static boolean deleteFile(File file) {
        if (file != null) {
            // A plain file is deleted directly and its result is returned.
            if (file.isFile())return file.delete();
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                // If listFiles gives null or the directory reports length 0, the method returns
                // false and leaves the directory in place.
                if (files != null && file.length() != 0) {
                    for (File child : files) {
                        if (child.isFile()) {
                            child.delete();
                        }
                        if (child.isDirectory()) {
                            // Recurses through the String overload. Child results are ignored, so
                            // a failed child delete shows up only when the final delete of this
                            // directory fails because it is not empty.
                            deleteFile(child.getAbsolutePath());
                        }
                    }
                } else {
                    return false;
                }
            }
            // Also reached for a path that is neither a file nor a directory, such as one that
            // does not exist, where delete returns false.
            return file.delete();
        } else {
            return false;
        }
    }

    public static void wirteTxtToFile(Context context, String strcontent, String fileName) {
        // Empty content returns early, so no directory or file is created.
        if (TextUtils.isEmpty(strcontent))return;
        String path = FileUtils.getDiskFileDir(context, "miraLog");
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String strFilePath = path + File.separator + fileName + ".txt";
        File logFile = new File(strFilePath);
        RandomAccessFile raf = null;
        // Each call writes one CRLF-terminated line.
        strcontent += "\r\n";
        try {
            if (!logFile.exists()) {
                File dirs = new File(logFile.getParent());
                dirs.mkdirs();
                logFile.createNewFile();
            }
            // "rwd" mode pushes each content write to the storage device synchronously, and
            // seeking to the current length turns the write into an append.
            raf = new RandomAccessFile(logFile, "rwd");
            raf.seek(logFile.length());
            // getBytes uses the platform default charset.
            raf.write(strcontent.getBytes());
            raf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
