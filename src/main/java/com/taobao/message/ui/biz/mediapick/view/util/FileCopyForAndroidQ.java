/*
 * Copies a media item addressed by a content URI into a given local file, reading through the
 * application's ContentResolver, and points the item at that file. copyImage and the VideoItem
 * form of copyVideo update the item in place. The String form of copyVideo returns the new path,
 * or an empty string on failure, and the VideoItem form relies on that empty string to keep the
 * old path. Each copy streams through a buffer supplied by the caller and closes its descriptor
 * and streams with closeSliently.
 */
package com.taobao.message.ui.biz.mediapick.view.util;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCopyForAndroidQ {
    private static final String TAG = "FileCopyForAndroidQ";

    @SuppressLint("NewApi")
    public static void copyImage(ImageItem item, File content, byte[] buffer){
        // A non-empty target file is treated as an earlier copy and reused without opening the
        // URI. A missing or empty file is written again.
        if(content.exists() && content.length() > 0){
            item.setThumbnailPath(content.getAbsolutePath());
            item.setImagePath(content.getAbsolutePath());
            return;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try{
            // The item's current image path is parsed as a URI, so it must be something the
            // resolver can open. The file is opened read-only.
            parcelFileDescriptor = Env.getApplication().getContentResolver().openFileDescriptor(Uri.parse(item.getImagePath()), "r");
            FileDescriptor fileDescriptor  = parcelFileDescriptor.getFileDescriptor();
            fis = new FileInputStream(fileDescriptor);
            fos = new FileOutputStream(content);
            int  len = 0;
            // The buffer is scratch space that is overwritten on each read. It needs a nonzero
            // length, because a zero-length read returns 0 rather than -1 and the loop would never
            // end.
            while((len = fis.read(buffer)) != -1){
                fos.write(buffer, 0, len);
            }
            MessageLog.e(TAG, "image写入完成");
            // The paths change only after the whole stream has been copied. If any exception
            // occurs, the item keeps its previous paths.
            item.setImagePath(content.getAbsolutePath());
            item.setThumbnailPath(content.getAbsolutePath());
        }catch (Exception e){
            MessageLog.e(TAG, e);
        }finally {
            closeSliently(parcelFileDescriptor);
            closeSliently(fis);
            closeSliently(fos);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static String copyVideo(String videoPath, File content, byte[] buffer){
        // Same reuse rule as copyImage: a non-empty file returns its path at once, without
        // copying.
        if(content.exists() && content.length() > 0){
            return content.getAbsolutePath();
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try{
            parcelFileDescriptor = Env.getApplication().getContentResolver().openFileDescriptor(Uri.parse(videoPath), "r");
            FileDescriptor fileDescriptor  = parcelFileDescriptor.getFileDescriptor();
            fis = new FileInputStream(fileDescriptor);
            fos = new FileOutputStream(content);
            int  len = 0;
            while((len = fis.read(buffer)) != -1){
                fos.write(buffer, 0, len);
            }
            MessageLog.e(TAG, "video写入完成");
            return content.getAbsolutePath();
        }catch (Exception e){
            MessageLog.e(TAG, e);
        }finally {
            closeSliently(parcelFileDescriptor);
            closeSliently(fis);
            closeSliently(fos);
        }
        // Reached only after a caught exception. The empty string is the failure value that the
        // VideoItem overload checks.
        return "";
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static void copyVideo(VideoItem item, File content, byte[] buffer){
        String path = copyVideo(item.getVideoPath(), content, buffer);
        // An empty result means the copy failed, so the item's video path stays as it was.
        if(!TextUtils.isEmpty(path)){
            item.setVideoPath(path);
        }
    }

    /**
     * Accepts null and logs instead of throwing, so one failed close in a finally block does not
     * stop the closes that follow.
     */
    public static void closeSliently(Closeable closeable){
        if(closeable != null){
            try{
                closeable.close();
            }catch (Throwable e){
                MessageLog.e(TAG, e);
            }
        }
    }
}
