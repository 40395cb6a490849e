/*
 * Adds a recorded video to the system gallery. It checks that the source file exists and copies it
 * into a folder named after the package under the public Pictures directory, naming the copy by
 * timestamp. It then fills MediaStore ContentValues for the copy, inserts them into the external
 * video table and broadcasts a media scanner intent for the file. A timestamp of zero or less is
 * replaced by the current time, so the copy's name and every date column share one value.
 */
package com.alibaba.triver.embed.video.video;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 保存到相册的帮助类
 *
 */
public class AlbumNotifyHelper {

    public static final String TAG = "AlbumNotifyHelper";

    /**
     * 插入一个视频
     *
     * @param context
     * @param path
     * @param timeStamp
     * @param duration  视频时长(毫秒)
     */
    public static void insertVideoToMediaStore(Context context, String path,
                                               long timeStamp, long duration) {
        // Passing 0 for width and height means the size columns are left out, because they are
        // only written when greater than 0.
        insertVideoToMediaStore(context, path, timeStamp, 0, 0, duration);
    }

    /**
     * @param path
     * @param timeStamp
     */
    private static ContentValues initCommonContentValues(String path,
                                                         long timeStamp) {
        // DATE_MODIFIED and DATE_ADDED are stored in seconds, so a timestamp of 123456789 ms is
        // written as 123456; SIZE is the file's length in bytes at the time of the call.
        ContentValues values = new ContentValues();
        File file = new File(path);
        timeStamp = getTimeWrap(timeStamp);
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeStamp / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, timeStamp / 1000);
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return values;
    }

    /**
     * 插入一个视频
     *
     * @param context
     * @param path
     * @param timeStamp
     * @param duration  视频时长
     */
    public static void insertVideoToMediaStore(Context context, String path, long timeStamp, int width, int height,
                                               long duration) {

        // 文件不存在
        if (!checkFile(path)) return;

        // Normalised once here so the copy's file name and DATE_TAKEN use the same time.
        timeStamp = getTimeWrap(timeStamp);

        String destPath = writeToFile(context, path, timeStamp);
        // An empty result means the target folder could not be created, and the original file is
        // registered in its place.
        if (!TextUtils.isEmpty(destPath)) {
            path = destPath;
        }

        ContentValues values = initCommonContentValues(path, timeStamp);
        // Unlike the added and modified dates, DATE_TAKEN is kept in milliseconds.
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, timeStamp);
        // A duration of zero or less is left out rather than stored.
        if (duration > 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }

        //解决android 4.1以下 video刷新到相册，宽高没有值
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (width > 0) {
                values.put(MediaStore.Video.VideoColumns.WIDTH, width);
            }
            if (height > 0) {
                values.put(MediaStore.Video.VideoColumns.HEIGHT, height);

            }
        }

        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, getVideoMimeType(path));
        // Inserts the row first, then the broadcast asks the media scanner to index the same file.
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values);
        Uri data = Uri.fromFile(new File(path));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    private static String writeToFile(Context context, String path, long time) {
        // The target is Pictures/<package name>; mkdir creates only that last folder.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), context.getPackageName());
        if (!storageDir.exists() && !storageDir.mkdir()) {
            return "";
        }

        // Name the copy after the timestamp
        File mediaFile = new File(storageDir, time + getFileType(path));

        try {
            // A failed copy is only logged, and the path returned below still points at the
            // intended copy.
            copyFile(path, mediaFile.getPath());
        } catch (IOException e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return mediaFile.getAbsolutePath();
    }


    /**
     * 单纯复制文件
     */
    private static void copyFile(String oldPath, String newPath) throws IOException {
        File oldFile = new File(oldPath);
        // A missing source returns without creating the target file.
        if (!oldFile.exists()) {
            return;
        }
        InputStream inStream = new FileInputStream(oldPath);
        FileOutputStream fs = new FileOutputStream(newPath);
        try {
            // Copies in 1 KB chunks until read returns -1; errors while copying are logged and
            // both streams are closed in finally.
            byte[] buffer = new byte[1024];
            int byteRead;
            while ((byteRead = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteRead);
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        } finally {
            inStream.close();
            fs.close();
        }
    }

    private static String getVideoMimeType(String path) {
        // Matches the ending without a dot and ignores case, so clip.MP4 gives video/mp4, clip.3gp
        // gives video/3gp, and any other ending falls back to video/mp4.
        String lowPath = path.toLowerCase();
        String mimeType = "video/mp4";
        if (lowPath.endsWith("mp4") || lowPath.endsWith("mpeg4")) {
            mimeType = "video/mp4";
        } else if (lowPath.endsWith("3gp")) {
            mimeType = "video/3gp";
        }
        return mimeType;
    }

    private static String getFileType(String path) {
        // Uses the same ending rule as getVideoMimeType but returns the extension with its dot.
        String lowPath = path.toLowerCase();
        String mimeType = ".mp4";
        if (lowPath.endsWith("mp4") || lowPath.endsWith("mpeg4")) {
            mimeType = ".mp4";
        } else if (lowPath.endsWith("3gp")) {
            mimeType = ".3gp";
        }
        return mimeType;
    }

    private static long getTimeWrap(long time) {
        // Zero or a negative value stands for no time given and becomes the current time in
        // milliseconds.
        if (time <= 0) {
            time = System.currentTimeMillis();
        }

        return time;
    }

    private static boolean checkFile(String path) {
        File f = new File(path);

        boolean result = f.exists();

        if (!result) {
            // A missing file stops insertVideoToMediaStore before anything is copied or inserted.
            RVLogger.e(TAG, "文件不存在 path = " + path);
        }
        return result;
    }

}
