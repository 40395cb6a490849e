package com.taobao.message.kit.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the message kit: cache and file folders of the app, text files, the folder media
 * are saved to, copying a file into the media store, unzipping, image type by content, free space.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /** The app's cache folder (external when mounted) with the given sub folder, created when missing. */
    public static String getDiskCacheDir(Context context, String name) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        mkDirsIfNotExists(dir.getAbsolutePath());
        return dir.getAbsolutePath();
    }

    /** The app's files folder (external when mounted) with the given sub folder, created when missing. */
    public static String getDiskFileDir(Context context, String name) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        mkDirsIfNotExists(dir.getAbsolutePath());
        return dir.getAbsolutePath();
    }

    public static boolean mkDirsIfNotExists(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The whole text of a file (UTF-8); null when it can't be read. */
    public static String readTextFile(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            MessageLog.e(TAG, e);
            return null;
        }
    }

    /** The bytes of a file; null when it can't be read. */
    public static byte[] readFile(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            MessageLog.e(TAG, e);
            return null;
        }
    }

    /** The public pictures folder media are saved to; empty when it can't be used. */
    public static String getSaveDirPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null || !mkDirsIfNotExists(dir.getAbsolutePath())) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies a file into the media store collection (e.g. Images.Media.EXTERNAL_CONTENT_URI) under
     * the public folder dirType, as a file with the given extension and mime type; answers the path
     * of the copy, null when it failed.
     */
    public static String copyFile(String srcPath, Uri collection, String extension, String mimeType, String dirType) {
        if (srcPath == null || !new File(srcPath).isFile()) {
            return null;
        }
        Context context = Env.getApplication();
        String name = System.currentTimeMillis() + (extension == null || extension.isEmpty() ? "" : "." + extension);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirType);
            Uri uri = resolver.insert(collection, values);
            if (uri == null) {
                return null;
            }
            try (InputStream in = new FileInputStream(srcPath); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    return null;
                }
                copy(in, out);
            } catch (IOException e) {
                MessageLog.e(TAG, e);
                resolver.delete(uri, null, null);
                return null;
            }
            File target = new File(Environment.getExternalStoragePublicDirectory(dirType), name);
            return target.getAbsolutePath();
        }
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        if (dir == null || !mkDirsIfNotExists(dir.getAbsolutePath())) {
            return null;
        }
        File target = new File(dir, name);
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            MessageLog.e(TAG, e);
            target.delete();
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** Unzips every entry under destPath (entries that would leave it are skipped); false on failure. */
    public static boolean unzip(ZipFile zipFile, String destPath) {
        if (zipFile == null || destPath == null) {
            return false;
        }
        try {
            File dest = new File(destPath).getCanonicalFile();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(dest.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    mkDirsIfNotExists(out.getPath());
                    continue;
                }
                mkDirsIfNotExists(out.getParent());
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
            return true;
        } catch (IOException e) {
            MessageLog.e(TAG, e);
            return false;
        }
    }

    /** The image type by the file's first bytes: jpg, png, gif, webp or bmp; empty when unknown. */
    public static String getImageType(String path) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) < 12) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        if ((head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8) {
            return "jpg";
        }
        if ((head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        if (head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F' && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return "webp";
        }
        if (head[0] == 'B' && head[1] == 'M') {
            return "bmp";
        }
        return "";
    }

    /** The free space, in megabytes, of the storage holding the folder. */
    public static long getFreeMSpace(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
