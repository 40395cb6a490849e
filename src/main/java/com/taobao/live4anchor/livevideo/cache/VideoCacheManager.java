/*
 * Keeps one cache task per id and passes its events on to every listener registered for that id.
 * startTask trims the cache folder, derives the id from the URL (and, for M3U8, from the time
 * window too), registers the caller, and creates and starts a task only if none is pending for
 * that id. The manager itself is each task's callback. onSucced and onFailed forward the event and
 * then drop both the listener list and the task for that id, while onProgress only forwards. The
 * two maps are shared state keyed by the same id.
 */
package com.taobao.live4anchor.livevideo.cache;

import android.content.Context;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.m3u8.ConvertManager;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.util.FileUtils;
import com.taobao.pelrerix_opensdk.util.MD5Util;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频缓存管理器
 */
public class VideoCacheManager implements IVideoCacheCallBack {
    public final static String PAGE = "VideoCacheManager";
    public final static String TAG = "VideoCacheManager";
    public final static String PARENT_FILE = File.separator + "liveanchor_cache";

    //需要缓存的任务
    private ConcurrentHashMap<String, VideoCacheTask> mVideoCacheTaskMap = new ConcurrentHashMap<>();
    //回调
    private ConcurrentHashMap<String, CopyOnWriteArrayList<IVideoCacheCallBack>> mVideoCacheCallBackMap = new ConcurrentHashMap<>();

    private VideoCacheManager() {
        // Runs once, on the first getInstance, because the JVM initializes the holder class lazily
        // and only once.
        ConvertManager.getInstance().init(SystemUtils.sApplication);
    }

    private static final class Holder {
        private static final VideoCacheManager Instance = new VideoCacheManager();
    }

    public static VideoCacheManager getInstance() {
        return Holder.Instance;
    }


    /**
     * 开始任务，返回缓存id
     */
    public String startTask(Context context, boolean isMp4, String url, long startTime, long duringTime, IVideoCacheCallBack iVideoCacheCallBack) {
        // Cache files live under the app cache directory, e.g. <cacheDir>/liveanchor_cache.
        String parentFilePath = context.getCacheDir().getPath() + PARENT_FILE;
        // Trims the folder first, so a new download goes into a folder already brought under the
        // size limit.
        checkCacheFile(parentFilePath);
        // MP4 ids hash only the URL, so requests for one URL with different times share one entry;
        // M3U8 ids also hash the time window, so each window gets its own entry.
        String id = getId(isMp4, url, startTime, duringTime);
        TLog.loge(PAGE, VideoCacheManager.TAG, "startTask " + id + " " + isMp4 + " " + url + " " + startTime + " " + duringTime);
        // The listener is registered before the duplicate check, so a caller asking for an id that
        // is already downloading joins the running task and receives its events.
        addVideoCacheCallBack(id, iVideoCacheCallBack);
        if (!mVideoCacheTaskMap.containsKey(id)) {
            VideoCacheTask videoCacheTask = getVideoCacheTask(parentFilePath, isMp4, url, id, startTime, duringTime);
            // The task is put in the map before startCache runs. A cached MP4 reports success
            // inside startCache, and onSucced then removes this entry; in the reverse order the
            // entry would remain and block later starts for that id.
            mVideoCacheTaskMap.put(id, videoCacheTask);
            videoCacheTask.startCache();
        }
        Map<String, String> params = new HashMap<>();
        params.put("isMp4", String.valueOf(isMp4));
        params.put("url", url);
        params.put("startTime", String.valueOf(startTime));
        params.put("duration", String.valueOf(duringTime));
        params.put("id", String.valueOf(id));
        UT.utCustom("explain_edit", 2101, "VideoCache_startTask", params);
        return id;
    }



    /**
     * 移除回调
     */
    public void removeCallBack(String id, IVideoCacheCallBack iVideoCacheCallBack) {
        TLog.loge(PAGE, VideoCacheManager.TAG, "removeCallBack " + id);
        List<IVideoCacheCallBack> callBacks = mVideoCacheCallBackMap.get(id);
        if (callBacks != null) {
            callBacks.remove(iVideoCacheCallBack);
        }
    }

    /**
     * 释放
     */
    public void release() {
        TLog.loge(PAGE, VideoCacheManager.TAG, "release ");
        // Only listeners are dropped. Running tasks keep going and stay in the task map until they
        // succeed or fail, and their events then reach no one.
        mVideoCacheCallBackMap.clear();
    }

    private String getId(boolean isMp4, String url, long startTime, long duringTime) {
        if (isMp4) {
            return MD5Util.getMD5(url);
        } else {
            return MD5Util.getMD5(url, startTime, duringTime);
        }
    }

    private VideoCacheTask getVideoCacheTask(String parentFilePath, boolean isMp4, String url, String id, long startTime, long duringTime) {
        if (isMp4) {
            return new MP4CacheTask(parentFilePath, url, id, this);
        } else {
            return new M3U8CacheTask(url, id, startTime, duringTime, this);
        }
    }

    private void addVideoCacheCallBack(String id, IVideoCacheCallBack iVideoCacheCallBack) {
        TLog.loge(PAGE, VideoCacheManager.TAG, "addVideoCacheCallBack " + id);
        CopyOnWriteArrayList<IVideoCacheCallBack> callBacks = mVideoCacheCallBackMap.get(id);
        if (callBacks == null) {
            callBacks = new CopyOnWriteArrayList<>();
        }
        callBacks.add(iVideoCacheCallBack);
        // The list is put back even when it already existed; for a new id, this put is what stores
        // the newly created list.
        mVideoCacheCallBackMap.put(id, callBacks);
    }

    @Override
    public void onSucced(String id, String url, String filePath) {
        TLog.loge(PAGE, VideoCacheManager.TAG, "onSucced " + id + " " + url + " " + filePath);
        List<IVideoCacheCallBack> callBacks = mVideoCacheCallBackMap.get(id);
        if (callBacks != null) {
            for (IVideoCacheCallBack callBack : callBacks) {
                callBack.onSucced(id, url, filePath);
            }
        }
        // Listeners are notified first, then both maps drop the id, so a later startTask with the
        // same id creates a new task; for an MP4 that task finds the file and succeeds at once.
        mVideoCacheCallBackMap.remove(id);
        mVideoCacheTaskMap.remove(id);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("url", url);
        params.put("path", filePath);
        UT.utCustom("explain_edit", 2101, "VideoCache_onSucced", params);
    }

    @Override
    public void onFailed(String id, int errorCode, String info) {
        TLog.loge(PAGE, VideoCacheManager.TAG, "onFailed " + id + " " + errorCode + " " + info);
        List<IVideoCacheCallBack> callBacks = mVideoCacheCallBackMap.get(id);
        if (callBacks != null) {
            for (IVideoCacheCallBack callBack : callBacks) {
                callBack.onFailed(id, errorCode, info);
            }
        }
        // Removing the task on failure lets the next startTask for this id try again from scratch.
        mVideoCacheCallBackMap.remove(id);
        mVideoCacheTaskMap.remove(id);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("msg", info);
        params.put("code", String.valueOf(errorCode));
        UT.utCustom("explain_edit", 2101, "VideoCache_onFailed", params);
    }

    @Override
    public void onProgress(String id, int progress) {
        TLog.loge(PAGE, VideoCacheManager.TAG, "onProgress " + id + " " + progress);
        List<IVideoCacheCallBack> callBacks = mVideoCacheCallBackMap.get(id);
        if (callBacks != null) {
            for (IVideoCacheCallBack callBack : callBacks) {
                callBack.onProgress(id, progress);
            }
        }
    }

    private void checkCacheFile(String parentFilePath) {
        File file = new File(parentFilePath);
        long totalSize = getFolderSize(file);
        // Eviction runs only when the folder exists and its recursive size is above the configured
        // limit; otherwise mkdirs creates the folder, or does nothing if it already exists.
        if (file.exists() && file.isDirectory() && totalSize > OrangeUtils.checkCacheFileMaxTotalSpace()) {
            List<File> listFiles = Arrays.asList(file.listFiles());
            // 按修改时间从旧到新排序
            Collections.sort(listFiles, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return Long.compare(file1.lastModified(), file2.lastModified());
                }
            });
            // Goes from oldest to newest and deletes entries only while the running total is still
            // over the limit. E.g. with limit 100, total 130, and oldest sizes 20 then 15: 110
            // remains after the first delete and 95 after the second, so every newer entry is
            // kept.
            for (int i = 0; i < listFiles.size(); ++i) {
                File cacheFile = listFiles.get(i);
                if (totalSize > OrangeUtils.checkCacheFileMaxTotalSpace()) {
                    long cacheSize = getFolderSize(cacheFile);
                    FileUtils.deleteFolder(cacheFile.getAbsolutePath());
                    totalSize -= cacheSize;
                    TLog.loge(PAGE, VideoCacheManager.TAG, "checkCacheFile " + totalSize + " " + cacheFile.lastModified());
                }
            }
        } else {
            file.mkdirs();
        }
    }

    private static long getFolderSize(File file) {
        // A plain file adds its length; a directory sums its children recursively, and a directory
        // whose listFiles returns null counts as zero.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
