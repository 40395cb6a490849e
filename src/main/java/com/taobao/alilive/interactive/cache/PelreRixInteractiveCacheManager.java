/*
 * Supplies downloaded content from a file cache keyed by key and omi, checked against a digest.
 * readCache() returns a valid cached value at once. Otherwise it queues the listener and starts a
 * download only if none is pending for that key. writeCache() starts the same download without a
 * listener. When a download finishes, all queued listeners are notified and the content is written
 * to the file cache; on failure each queued listener gets readCacheError().
 */
package com.taobao.alilive.interactive.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.interactive.utils.CacheUtil;
import com.taobao.alilive.interactive.utils.FileUtil;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.DownLoadListener;
import com.taobao.taolive.sdk.core.PelreRixRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PelreRixInteractiveCacheManager {

    private static final String TAG = "PelreRixInteractiveCacheManager";

    /**
     * 缓存监听
     */
    private HashMap<String, List<ReadCacheListener>> mCacheListenerHashMap = new HashMap<>();

    /**
     * 缓存失效时下载内容写到缓存
     *
     * @param key
     * @param omi
     * @param content
     */
    public boolean writeCache(final String key, final String omi, final String content, final String digest) {
        String cacheKey = createKey(key, omi);
        Object object = CacheUtil.readObjectFromFileCache(PelreRixRuntime.getInstance().getApplication(), cacheKey);
        // A download is needed whenever checkBundleMd5 rejects the cached object against the given
        // digest.
        boolean download = !CacheUtil.checkBundleMd5(digest, object);
        TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "writeCache " + cacheKey + " " + content + " " + digest + " need download " + download);
        if (download && !mCacheListenerHashMap.containsKey(cacheKey)) {
            // Registers an empty waiting list so that readCache calls made during the download
            // join it instead of starting another. A download already pending for the key is kept.
            // The method always returns true.
            mCacheListenerHashMap.put(cacheKey, new ArrayList<ReadCacheListener>());
            downLoadBundle(cacheKey, content);
        }
        return true;
    }

    /**
     * 缓存读取
     *
     * @param key
     * @param omi
     * @param content
     * @param listener
     */
    public void readCache(final String key, final String omi, final String content, final String digest, final ReadCacheListener listener) {
        String cacheKey = createKey(key, omi);
        final Object object = CacheUtil.readObjectFromFileCache(PelreRixRuntime.getInstance().getApplication(), cacheKey);
        // A cache hit is delivered only to a non-null listener. With a null listener the method
        // falls through to the queueing below even if the cache is valid.
        if (CacheUtil.checkBundleMd5(digest, object) && listener != null) {
            listener.readCacheFinish(cacheKey, (String) object);
            return;
        }
        List<ReadCacheListener> listenerList = mCacheListenerHashMap.get(cacheKey);
        // The first reader for a key starts the download and later readers join its list. A null
        // listener is stored but skipped on delivery.
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            listenerList.add(listener);
            mCacheListenerHashMap.put(cacheKey, listenerList);
            downLoadBundle(cacheKey, content);
        } else {
            listenerList.add(listener);
        }
    }

    /**
     * 创建key
     *
     * @param key
     * @param omi
     * @return
     */
    private String createKey(String key, String omi) {
        // Example: key "live" and omi "v2" give "live_v2".
        return key + "_" + omi;
    }

    /**
     * 下载Bundle
     *
     * @param url
     */
    private void downLoadBundle(final String key, String url) {
        final Map downLoadParams = new HashMap();
        downLoadParams.put("bizId", "my3dZone");
        downLoadParams.put("useCache", false); //不使用下载sdk的缓存功能

        // The download list holds one entry, whose URL is the content string passed in by callers.
        JSONArray array = new JSONArray();
        JSONObject downLoadInfo = new JSONObject();
        downLoadInfo.put("url", url);
        array.add(downLoadInfo);
        final Map downLoadParam = new HashMap();
        downLoadParam.put("downloadList", array);
        downLoadParam.put("downloadParam", downLoadParams);
        TLiveAdapter.getInstance().getDownloadAdapter().downLoad(downLoadParam, new DownLoadListener() {
            @Override
            public void onDownloadFinish(String cacheKey, String filePath) {
                try {
                    String content = FileUtil.unZipString(filePath);
                    if (!TextUtils.isEmpty(content)) {
                        // Listeners are taken out of the map and notified before the file cache is
                        // written, so they receive the content even if that write fails. Removing
                        // the entry lets a later miss start a new download.
                        List<ReadCacheListener> cacheListenerList = mCacheListenerHashMap.remove(key);
                        if (cacheListenerList != null) {
                            for (ReadCacheListener listener : cacheListenerList) {
                                if (listener != null) {
                                    listener.readCacheFinish(key, content);
                                }
                            }
                        }
                        boolean ret = CacheUtil.writeObjectToFileCache(PelreRixRuntime.getInstance()
                                .getApplication(), key, content);
                        TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "onDownloadFinish " + key + " " + cacheKey + " " + filePath + " " + ret);
                        TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "InteractiveCacheDownload", key);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //下载成功，解压异常，当作下载失败处理
                onDownloadError(cacheKey, 0, key);
            }

            @Override
            public void onDownloadError(String cacheKey, int errorCode, String errorMsg) {
                TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "onDownloadError " + key + " " + cacheKey + " " + errorCode + " " + errorMsg);
                TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", "InteractiveCacheDownload", key, cacheKey);
                // Removing the pending entry lets the next read or write start a new download for
                // this key.
                List<ReadCacheListener> cacheListenerList = mCacheListenerHashMap.remove(key);
                if (cacheListenerList != null) {
                    for (ReadCacheListener listener : cacheListenerList) {
                        if (listener != null) {
                            listener.readCacheError(key);
                        }
                    }
                }
            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadStateChange(String s, boolean b) {

            }

            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    public void clear(){
        // Drops all pending waiters. A download still running then finds no list, so it only
        // writes the file cache or logs the failure.
        mCacheListenerHashMap.clear();
    }
}
