/*
 * Serves cached mtop responses keyed by API name, returning a cached response only when the cached
 * request matches the caller's version and parameters. getRequestCache first calls
 * waitPrefetchRequest, which blocks for up to three seconds while a matching prefetch task for the
 * same api holds its lock. It then reads the LRU cacheMap and checks the hit through isSame.
 * isSame compares the version and each caller parameter, skipping ignored keys, and hands value
 * comparison to compareJsonStr, which compares JSON strings key by key. Both static maps are
 * shared by all callers.
 */
package com.alibaba.triver.prefetch.mtop;

import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * mtop请求缓存&预加载缓存
 */
public class MtopRequestCache {

    public static final String TAG = "MtopRequestCache";

    /**
     * Prefetch tasks by api; waitPrefetchRequest treats a task whose lock is held as a request
     * still in flight.
     */
    private static ConcurrentHashMap<String, PrefetchTask> prefetchRequest = new ConcurrentHashMap<>();

    /**
     * LRU of at most 20 entries keyed by api alone, so each api holds one request/response pair at
     * a time; first is the request params used for matching, second is the response string
     * returned on a hit.
     */
    private static LruCache<String, Pair<RequestParams, String>> cacheMap = new LruCache<>(20);

    private static void waitPrefetchRequest(String api, String version, Map<String, String> requestMap) {
        PrefetchTask task = prefetchRequest.get(api);
        // isLocked is only a snapshot, so a prefetch that has already finished is not waited on;
        // isSame gets a null logger here, so mismatches are not logged.
        if (task != null && task.lock.isLocked() && isSame(api, version, requestMap, task.taskParams, null)) {
            try {
                RVLogger.d(TAG, "hit prefetch try lock 3s!");
                // tryLock is used only to wait for the prefetch holder to release, so the lock is
                // given back at once; a timeout or an InterruptedException just falls through to
                // the cache read.
                if (task.lock.tryLock(3, TimeUnit.SECONDS)) {
                    task.lock.unlock();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Returns null when version or requestMap is null, when no entry exists for api, or when the
     * cached params do not match; otherwise it returns the cached response string.
     */
    public static String getRequestCache(String api, String version, Map<String, String> requestMap) {
        if (version == null || requestMap == null) {
            return null;
        }
        waitPrefetchRequest(api, version, requestMap);
        Pair<RequestParams, String> cache = cacheMap.get(api);
        if (null == cache) {
            RVLogger.e(TAG, String.format("mtop request cache not exits, api %s", api));
            return null;
        }
        // Passing the real logger proxy makes isSame log the reason for each mismatch.
        if (isSame(api, version, requestMap, cache.first, RVProxy.get(RVLogger.Proxy.class))) {
            RVLogger.e(TAG, "mtop request cache hit ! api : " + api + " version : " + version);
            return cache.second;
        } else {
            return null;
        }
    }

    /**
     * Only the caller's parameters are iterated, so cached params with extra keys still match; a
     * key in ignoreParams is skipped, and every other key must exist in the cached map with a
     * String value that compareJsonStr accepts.
     */
    private static boolean isSame(String api, String version, Map<String, String> requestMap, RequestParams cacheParams, RVLogger.Proxy rvLoggerProxy) {
        if (cacheParams == null) {
            if (null != rvLoggerProxy) {
                rvLoggerProxy.e(TAG, String.format("mtop request cache param not exits, api %s", api), null);
            }
            return false;
        }
        if (!api.equals(cacheParams.api)) {
            return false;
        }
        String cacheVersion = cacheParams.version;
        if (!version.equals(cacheVersion)) {
            if (null != rvLoggerProxy) {
                rvLoggerProxy.e(TAG, String.format("mtop request cache version not equal, api %s: request %s | cache %s", api, version, cacheVersion), null);
            }
            return false;
        }

        List<String> ignoreParams = cacheParams.ignoreParams;
        // This local shadows the static LRU cacheMap and holds the cached request's parameters.
        Map<String, Object> cacheMap = cacheParams.toMap();
        if (null == cacheMap) {
            if (null != rvLoggerProxy) {
                rvLoggerProxy.e(TAG, String.format("mtop request cache param is null, api %s", api), null);
            }
            return false;
        }
        //1、保证请求参数集合中的所有参数一致
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            //如果忽略匹配 继续
            if (ignoreParams != null && ignoreParams.contains(entry.getKey())) {
                if (null != rvLoggerProxy) {
                    rvLoggerProxy.d(TAG, String.format("mtop request cache ignore this param, api %s: key %s", api, entry.getKey()));
                }
                continue;
            }
            //key不存在或者value不一致 返回false
            if (!cacheMap.containsKey(entry.getKey())) {
                if (null != rvLoggerProxy) {
                    rvLoggerProxy.e(TAG, String.format("mtop request cache keys not match, api %s, key %s: request %s | cache %s", api, entry.getKey(), requestMap, cacheMap), null);
                }
                return false;
            }
            String entryValue = entry.getValue();
            Object cacheValue = cacheMap.get(entry.getKey());
            // A cached value that is not a String fails the match instead of being converted.
            if (!(cacheValue instanceof String)) {
                if (null != rvLoggerProxy) {
                    rvLoggerProxy.e(TAG, String.format("mtop request cache value not string, api %s, kv %s.%s: request %s | cache %s", api, entry.getKey(), entry.getValue(), requestMap, cacheMap), null);
                }
                return false;
            }
            if (!compareJsonStr(entryValue, (String) cacheValue, ignoreParams)) {
                if (null != rvLoggerProxy) {
                    rvLoggerProxy.e(TAG, String.format("mtop request cache value not match, api %s, kv %s.%s: request %s | cache %s", api, entry.getKey(), entry.getValue(), requestMap, cacheMap), null);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Two nulls are equal, a single null is not, and identical strings are equal; otherwise both
     * are parsed as JSON objects, and any exception returns false. Example with ignoreParams [t]:
     * {"a":1,"t":5} vs {"a":1,"t":9} differ as text, t is dropped from both, each map is {a:"1"},
     * the sizes match and "1" equals "1", so the result is true.
     */
    private static boolean compareJsonStr(String entryValue, String cacheValue, List<String> ignoreParams) {
        //都是null，相等
        if (entryValue == null && cacheValue == null) {
            return true;
        }
        //入参为null，不相等
        if (entryValue == null) {
            return false;
        }
        //缓存中的参数为null，不相等
        if (cacheValue == null) {
            return false;
        }
        //二者相等
        if (entryValue.equals(cacheValue)) {
            return true;
        }
        try {
            JSONObject entryJson = JSONObject.parseObject(entryValue);
            JSONObject cacheJson = JSONObject.parseObject(cacheValue);
            Map<String, String> entryMap = new HashMap<>();
            Map<String, String> cacheMap = new HashMap<>();
            // Empty keys and ignored keys are left out of both maps, so they never affect the size
            // check or the value comparison.
            for (String key : entryJson.keySet()) {
                if (!TextUtils.isEmpty(key) && (ignoreParams == null || !ignoreParams.contains(key))) {
                    entryMap.put(key, entryJson.getString(key));
                }
            }
            for (String key : cacheJson.keySet()) {
                if (!TextUtils.isEmpty(key) && (ignoreParams == null || !ignoreParams.contains(key))) {
                    cacheMap.put(key, cacheJson.getString(key));
                }
            }
            //长度不相等 肯定不相等
            if (entryMap.size() != cacheMap.size()) {
                return false;
            }
            // Values are compared recursively with the same ignore list at every nesting level;
            // differing values that do not parse as JSON objects end in the catch and return
            // false.
            for (String key : entryMap.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    //递归比较
                    if (!compareJsonStr(entryMap.get(key), cacheMap.get(key), ignoreParams)) {
                        return false;
                    }
                }
            }
        } catch (Throwable e) {
            return false;
        }
        //走到这块说明二者相等
        return true;
    }

    /**
     * Pairs the lock a prefetch holds while it runs with the params it was issued with;
     * waitPrefetchRequest reads both to decide whether to wait.
     */
    private static class PrefetchTask {
        private ReentrantLock lock;
        private RequestParams taskParams;
    }
}
