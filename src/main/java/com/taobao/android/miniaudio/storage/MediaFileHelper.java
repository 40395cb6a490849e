/*
 * Builds storage locations for media: it resolves a folder under external storage, creating it
 * when absent, and makes timestamp-based file names that can be appended to that folder path
 * together with the extensions kept here.
 */
package com.taobao.android.miniaudio.storage;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFileHelper {
    static public String videoExtension = ".mp4";
    static public String audioExtension = ".aac";

    public static final String ALI_TAOBAO_MEDIA_FILE_NAME = "/Taobao/";

    /**
     * 获取 Taobao 媒体资源的存储文件夹，如果不存在，会先创建
     */
    public static String getMediaDirectory(Context context) {
        String sdState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            File sdFile = Environment.getExternalStorageDirectory();
            File destDir = new File(sdFile.toString() + ALI_TAOBAO_MEDIA_FILE_NAME);
            if (!destDir.exists()) {
                destDir.mkdir();
            }
            // The returned path ends with a slash, so a name from createTimestampFileName can be
            // appended directly.
            return sdFile.toString() + ALI_TAOBAO_MEDIA_FILE_NAME;
        } else {
            // When storage is not mounted, the context is used only to show this message, and
            // callers receive null.
            Toast.makeText(context, "请查看您的SD卡是否存在！", Toast.LENGTH_SHORT).show();
            return null;
        }

    }

    public static String createTimestampFileName(String extensionName) {
        // The stamp has one-second resolution, so two calls in the same second with the same
        // extension produce identical names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(
                new Date());
        StringBuilder stringBuilder = new StringBuilder().append("TB_").append(timeStamp).append(extensionName);
        return stringBuilder.toString();
    }
}
