package com.taobao.tblive_opensdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the clip editors: a fetched clip is copied under DCIM and shown to the system album.
 */
public class FileUtils {

    /** A new path under DCIM named after the source file, e.g. ".../DCIM/final_1700000000000.mp4". */
    public static String getSDcardDCIMFile(String srcPath, String suffix) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(dcim, name + "_" + System.currentTimeMillis() + suffix).getAbsolutePath();
    }

    /** Copies src to dst; false when src can't be read or dst can't be written. */
    public static boolean copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public static boolean deleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getAbsolutePath());
            }
        }
        return file.delete();
    }

    /** Asks the media scanner to add the video; false when there is no such file. */
    public static boolean saveVideoToSystemAlbum(String path, Context context) {
        File file = new File(path);
        if (context == null || !file.exists() || file.length() <= 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        return true;
    }
}
