/*
 * A single shared manager runs one cache task per id and fans its results out to every callback
 * registered for that id. startTask trims the cache directory, registers the caller's callback,
 * and creates and starts a task only if none is running for the id. Tasks report back to the
 * manager, not to callers. On success or failure the manager notifies every listener, then drops
 * both the listener list and the task, so a later request with the same id starts over.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.cache;

import android.content.Context;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.m3u8.VideoFetcherManager;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.FileUtils;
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

public class VideoCacheManager implements IVideoCacheCallBack {
  public static final String PAGE = VideoCacheManager.class.getSimpleName();
  public static final String TAG = VideoCacheManager.class.getSimpleName();

  /**
   * The subdirectory under the app's cache directory where cached MP4 files and the size limit
   * apply.
   */
  public static final String PARENT_FILE = File.separator + "liveanchor_cache";

  /**
   * One running task per id. An entry stays until the task succeeds or fails.
   */
  private ConcurrentHashMap<String, VideoCacheTask> mVideoCacheTaskMap = new ConcurrentHashMap<>();
  /**
   * The callbacks waiting on each id. The list type allows iteration while callbacks are added or
   * removed.
   */
  private ConcurrentHashMap<String, CopyOnWriteArrayList<IVideoCacheCallBack>> mVideoCacheCallBackMap = new ConcurrentHashMap<>();

  private VideoCacheManager() {
    // The fetcher manager is set up once, with the application context, when the singleton is
    // first created.
    VideoFetcherManager.getInstance().init(SystemUtils.sApplication);
  }

  public static VideoCacheManager getInstance() {
    return Holder.Instance;
  }

  /**
   * Returns the id callers need for removeCallBack. If a task with this id is already running, the
   * callback just joins it.
   */
  public String startTask(Context context, boolean isMp4, String url, long startTime, long duringTime, IVideoCacheCallBack callBack) {
    String filePath = context.getCacheDir().getPath() + PARENT_FILE;
    checkCacheFile(filePath);
    String id = getId(isMp4, url, startTime, duringTime);
    TLog.loge(PAGE, TAG,
        "startTask " + "" + id + " " + isMp4 + " " + url + " " + startTime + " " + duringTime);
    // The callback is registered before the task starts, because an MP4 that is already cached
    // reports success during startCache.
    addVideoCacheCallBack(id, callBack);
    if (!mVideoCacheTaskMap.containsKey(id)) {
      VideoCacheTask videoCacheTask = getVideoCacheTask(filePath, isMp4, url, id, startTime, duringTime);
      // The task is put in the map before startCache. A synchronous success removes it again, so
      // the entry does not linger.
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
   * Removes only one registration. If a callback was added twice, it is still notified once.
   */
  public void removeCallBack(String id, IVideoCacheCallBack callBack) {
    TLog.loge(PAGE, TAG, "removeCallBack " + id);
    List<IVideoCacheCallBack> videoCacheCallBacks = mVideoCacheCallBackMap.get(id);
    if (videoCacheCallBacks != null) {
      videoCacheCallBacks.remove(callBack);
    }
  }

  /**
   * Clears only the listeners. Running tasks stay in the task map, so a later startTask for the
   * same id attaches to the running task instead of starting a new one, and any results reported
   * before then reach no one.
   */
  public void release() {
    TLog.loge(PAGE, TAG, "release ");
    mVideoCacheCallBackMap.clear();
  }

  /**
   * MP4 ids hash only the URL, so different time windows of one MP4 share a task and a file. M3U8
   * ids also hash the window, giving each window its own task.
   */
  private String getId(boolean isMp4, String url, long startTime, long duringTime) {
    if (isMp4) {
      return MD5Util.getMD5(url);
    } else {
      return MD5Util.getMD5(url, startTime, duringTime);
    }
  }

  /**
   * Every task gets the manager as its callback, so results pass through the fan-out below before
   * reaching callers.
   */
  private VideoCacheTask getVideoCacheTask(String filePath, boolean isMp4, String url, String id, long startTime, long duringTime) {
    VideoCacheTask videoCacheTask;
    if (isMp4) {
      videoCacheTask = new MP4CacheTask(filePath, url, id, this);
    } else {
      videoCacheTask = new M3U8CacheTask(url, id, startTime, duringTime, this);
    }
    return videoCacheTask;
  }

  /**
   * The list is created when missing and put back under the id. Duplicate callbacks are kept, so a
   * callback added twice is notified twice.
   */
  private void addVideoCacheCallBack(String id, IVideoCacheCallBack callBack) {
    TLog.loge(PAGE, TAG, "addVideoCacheCallBack " + id);
    CopyOnWriteArrayList<IVideoCacheCallBack> videoCacheCallBacks = mVideoCacheCallBackMap.get(id);
    if (videoCacheCallBacks == null) {
      videoCacheCallBacks = new CopyOnWriteArrayList<>();
    }
    videoCacheCallBacks.add(callBack);
    mVideoCacheCallBackMap.put(id, videoCacheCallBacks);
  }

  @Override
  public void onSucced(String id, String url, String filePath) {
    TLog.loge(PAGE, TAG, "onSucced " + id + " " + url + " " + filePath);
    List<IVideoCacheCallBack> videoCacheCallBacks = mVideoCacheCallBackMap.get(id);
    if (videoCacheCallBacks != null) {
      for (IVideoCacheCallBack back : videoCacheCallBacks) {
        back.onSucced(id, url, filePath);
      }
    }
    // Both maps are cleared for the id after notifying, so a repeat request builds a new task. For
    // an MP4 that task then finds the cached file.
    mVideoCacheCallBackMap.remove(id);
    mVideoCacheTaskMap.remove(id);

    Map<String, String> params = new HashMap<>();
    params.put("id", id);
    params.put("url", url);
    params.put("path", filePath);
    UT.utCustom("explain_edit", 2101, "VideoCache_onSucced", params);
  }

  @Override
  public void onFailed(String id, int error, String msg) {
    TLog.loge(PAGE, TAG, "onFailed " + id + " " + error + " " + msg);
    List<IVideoCacheCallBack> videoCacheCallBacks = mVideoCacheCallBackMap.get(id);
    if (videoCacheCallBacks != null) {
      for (IVideoCacheCallBack back : videoCacheCallBacks) {
        back.onFailed(id, error, msg);
      }
    }
    // Failure clears the id like success does, so the next startTask retries from scratch.
    mVideoCacheCallBackMap.remove(id);
    mVideoCacheTaskMap.remove(id);

    Map<String, String> params = new HashMap<>();
    params.put("id", id);
    params.put("msg", msg);
    params.put("code", String.valueOf(error));
    UT.utCustom("explain_edit", 2101, "VideoCache_onFailed", params);
  }

  /**
   * Progress only forwards. Nothing is removed, because the task is still running.
   */
  @Override
  public void onProgress(String id, int progress) {
    TLog.loge(PAGE, TAG, "onProgress " + id + " " + progress);
    List<IVideoCacheCallBack> videoCacheCallBacks = mVideoCacheCallBackMap.get(id);
    if (videoCacheCallBacks != null) {
      for (IVideoCacheCallBack back : videoCacheCallBacks) {
        back.onProgress(id, progress);
      }
    }
  }

  /**
   * Example with a limit of 100 and files of sizes 30, 40 and 50, oldest first, totalling 150: the
   * 30 is deleted, leaving 120, then the 40, leaving 80, and the 50 is kept.
   */
  private void checkCacheFile(String filePath) {
    File file = new File(filePath);
    // Cleanup runs only when the total size of the directory's contents is over the configured
    // limit. Any other case, including a missing directory, goes to mkdirs.
    long totalSize = getFolderSize(file);
    if (file.exists() && file.isDirectory() && totalSize > OrangeUtils.checkCacheFileMaxTotalSpace()) {
      List<File> files = Arrays.asList(file.listFiles());
      // oldest entries first, so they are deleted first
      Collections.sort(files, new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
          return Long.compare(o1.lastModified(), o2.lastModified());
        }
      });
      for (int i = 0; i < files.size(); i++) {
        File f = files.get(i);
        // The limit is checked again before each deletion, so deleting stops once the total size
        // is back under the limit.
        if (totalSize > OrangeUtils.checkCacheFileMaxTotalSpace()) {
          long cacheSize = getFolderSize(f);
          FileUtils.deleteFolder(f.getAbsolutePath());
          totalSize -= cacheSize;
          TLog.loge(PAGE, TAG, "checkCacheFile " + totalSize + " " + f.lastModified());
        }
      }
    } else {
      // Also reached when the directory exists and is under the limit, where mkdirs simply does
      // nothing.
      file.mkdirs();
    }
  }

  /**
   * Sums file lengths recursively. A plain file gives its own length, and a directory whose
   * listing returns null adds 0.
   */
  private static long getFolderSize(File file) {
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

  /**
   * The instance is built on the first getInstance call, and JVM class initialization builds it
   * only once.
   */
  private static final class Holder {
    private static final VideoCacheManager Instance = new VideoCacheManager();
  }
}
