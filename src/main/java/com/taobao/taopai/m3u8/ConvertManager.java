/*
 * Process-wide entry point for conversion tasks: a lazily created singleton holds the application
 * Context, which init() also hands to DownloadManagerHelper. init() must run before any task
 * merges, because Mp4ConvertTask binds its service through getContext().
 */
package com.taobao.taopai.m3u8;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ConvertManager {

    public final static int M3U8 = 0;
    public final static int MP4 = 1;

    private Context appContext;
    private Map<String, DownloadTask> taskCache = new HashMap<>();

    public static ConvertManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final ConvertManager instance = new ConvertManager();
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        DownloadManagerHelper.getInstance().init(appContext);
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Transcoding is requested only when the device has no hardware HEVC decoder; every task
     * created here is an Mp4ConvertTask.
     */
    public DownloadTask createTask(String url, long rangeStart, long rangeEnd) {
        boolean transcodeRequired =
            !com.taobao.tixel.himalaya.business.common.util.VideoUtils.hasHardwareHevcDecoder();
        return new Mp4ConvertTask(url, transcodeRequired, rangeStart, rangeEnd);
    }
}
