/*
 * Serves HTTP prefetch requests from a process-wide LRU cache of successful responses. prefetch
 * takes a HttpPrefetchRequest and checks whether its URL is a preload URL of the page's app. If it
 * is not, the cached NetworkResponse is looked up by the request's option data and handed to the
 * callback as hit or miss; preload URLs are passed to TSchedule. cacheResponse fills the cache
 * after a real request, keyed by the same option object, so lookups depend on
 * HttpPrefetchOptionData.equals and hashCode.
 */
package com.alibaba.triver.prefetch.b;

import android.support.v4.util.LruCache;

import anetwork.channel.aidl.NetworkResponse;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.util.AppFilter;
import com.alibaba.triver.prefetch.a.PrefetchCallback;
import com.alibaba.triver.prefetch.a.ValueProvider;
import com.taobao.android.tschedule.TSchedule;
import com.taobao.android.tschedule.TScheduleHttpCallback;

import java.io.ByteArrayInputStream;

public class HttpPrefetchManager {

    public static String TAG = "HttpPrefetchManager";


    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HttpPrefetchManager instance;

    private HttpPrefetchManager() {
    }

    public static HttpPrefetchManager getInstance() {
        if (instance == null) {
            synchronized (HttpPrefetchManager.class) {
                if (instance == null) {
                    instance = new HttpPrefetchManager();
                }
            }
        }
        return instance;
    }


    /**
     * Any provider that is not an HttpPrefetchRequest, and any thrown error, ends in
     * callback.onMiss(), so the caller can fall back to a normal request.
     */
    public void prefetch(ValueProvider valueProvider, PrefetchCallback callback) {

        try {
            if (valueProvider instanceof HttpPrefetchRequest) {

                HttpPrefetchRequest.HttpPrefetchOptionData httpOption = (HttpPrefetchRequest.HttpPrefetchOptionData) valueProvider.provide();

                String url = httpOption.getUrl();

                Page page = ((HttpPrefetchRequest) valueProvider).getPage();

                // With no page, there is no app to check, so the URL is treated as not preloaded
                // and the cache is used.
                boolean isPreloadUrl = false; // default has not preload url

                if (page != null) {
                    App app = page.getApp();
                    isPreloadUrl = AppFilter.hasPreloadUrl(app, url);
                }

                if (!isPreloadUrl) {

                    RVLogger.d(TAG, "this url is not preload url , will get data from default http cache , url is : " + url);
                    loadFromCache((HttpPrefetchRequest) valueProvider, callback);

                } else {
                    RVLogger.d(TAG, "this url is preload url , will get data from TSchedule , url is : " + url);
                    TSchedule.fetchHttpData(url, new TScheduleHttpCallback() {
                    });

                }
            } else {

                // 异常情况
                if (callback != null) {
                    callback.onMiss();
                }

            }
        } catch (Throwable throwable) {

            if (callback != null) {
                callback.onMiss();
            }

        }
    }

    /**
     * Only status 200 with a body is cached; other responses are ignored.
     */
    public void cacheResponse(HttpPrefetchRequest.HttpPrefetchOptionData option, RVHttpResponse response) {
        int statusCode = response.getStatusCode();
        if (response.getResStream() == null) {
            return;
        }
        if (statusCode == 200) {
            NetworkResponse networkResponse = new NetworkResponse();

            networkResponse.setConnHeadFields(response.getHeaders());
            networkResponse.setStatusCode(response.getStatusCode());
            // Reading the body consumes the stream, so the response gets a new stream over the
            // same bytes, and the caller can still read it after caching.
            networkResponse.setBytedata(IOUtils.readToByte(response.getResStream()));
            response.setResStream(new ByteArrayInputStream(networkResponse.getBytedata()));

            ResponseCache.put(option, networkResponse);
            RVLogger.d(TAG, "http request save cache : " + option.toString());
        }

    }

    /**
     * Builds a fresh stream over the cached bytes on each call, so one cached entry can be read by
     * many hits. A null input gives an empty response.
     */
    public static RVHttpResponse toRVHttpResponse (NetworkResponse networkResponse) {
        RVHttpResponse rvHttpResponse = new RVHttpResponse();

        if (networkResponse == null){
            return rvHttpResponse;
        }

        rvHttpResponse.setHeaders(networkResponse.getConnHeadFields());
        rvHttpResponse.setStatusCode(networkResponse.getStatusCode());
        if (networkResponse.getBytedata() != null) {
            rvHttpResponse.setResStream(new ByteArrayInputStream(networkResponse.getBytedata()));
        }

        return rvHttpResponse;
    }

    private void loadFromCache(HttpPrefetchRequest request, PrefetchCallback callback) {
        Object response = ResponseCache.get(request.getOption());
        if (response == null) {
            RVLogger.d(TAG, "http request miss cache : " + request.getOption().toString());
            if (callback != null) {
                callback.onMiss();
            }
        } else {
            // Only NetworkResponse values count as hits; a cached value of any other type produces
            // neither onHit nor onMiss.
            if (response instanceof NetworkResponse) {
                RVLogger.d(TAG, "http request hit cache : " + request.getOption().toString());
                if (callback != null) {
                    callback.onHit(toRVHttpResponse((NetworkResponse) response));
                }
            }
        }
    }

    public static class ResponseCache {

        /**
         * Holds at most 30 entries; once full, the least recently used entry is evicted. Access is
         * serialized by the synchronized static methods.
         */
        private static LruCache<HttpPrefetchRequest.HttpPrefetchOptionData, Object> cache = new LruCache<>(30);


        public static synchronized void put(HttpPrefetchRequest.HttpPrefetchOptionData key, Object value) {

            try {
                cache.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        public static synchronized Object get(HttpPrefetchRequest.HttpPrefetchOptionData key) {

            Object value = null;

            try {
                value = cache.get(key);
            } catch (Exception e) {
                e.printStackTrace();

            }

            return value;
        }


        public static synchronized void clear() {
            try {
                cache.evictAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
