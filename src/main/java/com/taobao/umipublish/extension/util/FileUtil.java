package com.taobao.umipublish.extension.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.taobao.taopai.business.util.FileUtil2;

import java.io.File;

/**
 * File helpers of the umipublish extensions.
 */
public class FileUtil {

    /**
     * Copies the file into the public DCIM folder under its own name and tells the media scanner.
     * False when there is no such file or the copy fails.
     */
    public static boolean saveToAlbum(Context context, String path) {
        File src = path == null ? null : new File(path);
        if (src == null || !src.isFile()) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dst = new File(dir, src.getName());
        try {
            dir.mkdirs();
            if (!dst.equals(src)) {
                FileUtil2.copyFile(src, dst);
            }
        } catch (Exception e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(dst));
        context.sendBroadcast(intent);
        return true;
    }
}
