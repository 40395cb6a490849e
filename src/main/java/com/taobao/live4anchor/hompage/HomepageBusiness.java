package com.taobao.live4anchor.hompage;

import com.taobao.live4anchor.hompage.model.AnchorHomepageGetRequest;
import com.taobao.pelrerix_opensdk.util.AppUtils;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The home tab's two server calls: the card list (mtop.taobao.hector.anchor.homepage.get) and the
 * body of one async card (mtop.taobao.hector.anchor.homepage.async.get, named by its "api"). Both
 * go out as the earlier home pages sent them, with "version" 9 on each so the two answers match.
 *
 * The last successful answer of each call is kept in memory. When a later call fails, that answer
 * is handed on instead, so the cards stay as they were; clearCache drops them all, which the home
 * page does when another account signs in.
 */
public class HomepageBusiness {

    static final String API_HOMEPAGE = "mtop.taobao.hector.anchor.homepage.get";
    static final String API_HOMEPAGE_ASYNC = "mtop.taobao.hector.anchor.homepage.async.get";
    private static final String VERSION = "9";

    private static final Map<String, TBResponse> sCache = new HashMap<>();

    public static void getAnchorInfoCache(RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", VERSION);
        send(API_HOMEPAGE, API_HOMEPAGE, params, callback);
    }

    public static void getHomeAsyncDataCache(String api, RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("version", VERSION);
        params.put("appVersionCus", AppUtils.getAppVersion());
        params.put("api", api);
        send(API_HOMEPAGE_ASYNC, API_HOMEPAGE_ASYNC + "#" + api, params, callback);
    }

    /** The card list as the older home pages ask for it: their own request object, sent as it is. */
    public static void getAnchorInfo(AnchorHomepageGetRequest request, RequestCallback callback) {
        new NetworkRequest().sendRequest(callback, request);
    }

    public static void clearCache() {
        synchronized (sCache) {
            sCache.clear();
        }
    }

    private static void send(String apiName, final String key, Map<String, String> params,
                             final RequestCallback callback) {
        TBRequest request = new TBRequest();
        request.apiName = apiName;
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        request.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    synchronized (sCache) {
                        sCache.put(key, response);
                    }
                }
                callback.onSuccess(response);
            }

            @Override
            public void onError(TBResponse response) {
                TBResponse cached;
                synchronized (sCache) {
                    cached = sCache.get(key);
                }
                if (cached != null) {
                    callback.onSuccess(cached);
                } else {
                    callback.onError(response);
                }
            }
        }, request);
    }
}
