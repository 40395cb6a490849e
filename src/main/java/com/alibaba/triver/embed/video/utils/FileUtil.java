/*
 * Builds names and folders for recorded media files. getSDPath returns the external storage root
 * joined with the ALI_TAOBAO_MEDIA_FILE_NAME subfolder and creates that folder when it is missing.
 * When storage is not mounted it shows a toast and returns null. getRandomFileName builds a name
 * from the current time.
 */
package com.alibaba.triver.embed.video.utils;

import android.content.Context;
import android.os.Environment;

import com.alibaba.triver.embed.video.R;
import com.alibaba.triver.kit.api.utils.InternationalUtil;
import com.alibaba.triver.kit.api.utils.TriverToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    /**
     * 在SD卡根目录下创建一个总体目录
     */
    public static final String ALI_TAOBAO_MEDIA_FILE_NAME = "/Taobao/";
    /**
     * 录音文件后缀
     */
    public static String AUDIO_FILE_SUFFIX = ".aac";
    /**
     * MP4视频文件后缀
     */
    public static String MP4_FILE_SUFFIX = ".mp4";

    /**
     * 获取SD卡路径
     */
    public static String getSDPath(Context context) {
        String dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdDir = Environment.getExternalStorageDirectory();
            File dirFile = new File(sdDir.toString() + ALI_TAOBAO_MEDIA_FILE_NAME);
            if (!dirFile.exists()) {
                // mkdir creates only this last folder, which sits directly under the storage root.
                dirFile.mkdir();
            }
            dir = sdDir.toString() + ALI_TAOBAO_MEDIA_FILE_NAME;
        } else {
            TriverToastUtils.showToast(context,
                    InternationalUtil.getString(context, R.string.triver_video_sdcard_check_tip));
            // Callers must handle null here, which means no usable storage and a toast already
            // shown.
            return null;
        }
        return dir;
    }

    /**
     * 按当前时间生成录音文件/视频文件/摄像文件的文件名
     */
    public static String getRandomFileName(String type) {
        // The name is a fixed prefix, the current time as yyyyMMdd_HHmmss in the default time
        // zone, and the given suffix such as MP4_FILE_SUFFIX; two calls in the same second return
        // the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String str = format.format(date);
        return "TB_" + str + type;
    }
}
