/*
 * Persists mtop responses for shop pages in the tr_shop_mtop_cache SharedPreferences file, keyed
 * by the hash string of the page URL, and tracks how often each entry is read. The lazily created
 * singleton loads three JSON objects at construction: the cached data, a map from read count to
 * the array of hashes with that count, and the reverse map from hash to count. getMtopData is
 * gated by a remote switch. It returns the cached string and moves the hash up one count bucket,
 * then updateSpData writes all three objects back.
 */
package com.alibaba.triver.prefetch.mtop;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.orange.TROrangeController;

public class ShopFetchCache {

    private SharedPreferences mSp = null;

    private JSONObject mCacheData = null;

    private static final String TAG = "ShopFetchCache";

    private static final String MTOP_CACHE = "mtopCache";

    private static final String MTOP_CACHE_COUNT_TO_URL_MAP = "mtopCache_count_to_url_map";

    private static final String MTOP_CACHE_URL_TO_COUNT_MAP = "mtopCache_url_to_count_map";

    private static final String CACHE_CONFIG_NAME = "tr_shop_mtop_cache";

    private static ShopFetchCache shopFetchCache = null;

    private JSONObject countToUrlMap = null;

    private JSONObject urlToCountMap = null;

    /**
     * Takes the application context from the environment service; if it is null, init returns
     * early and all JSON fields stay null.
     */
    private ShopFetchCache() {
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        init(context);
    }

    private void init(Context context) {
        if (context == null) {
            return;
        }
        mSp = context.getSharedPreferences(CACHE_CONFIG_NAME, Context.MODE_PRIVATE);
        mCacheData = getJSONObjectByKey(MTOP_CACHE);
        countToUrlMap = getJSONObjectByKey(MTOP_CACHE_COUNT_TO_URL_MAP);
        urlToCountMap = getJSONObjectByKey(MTOP_CACHE_URL_TO_COUNT_MAP);
    }

    /**
     * A missing key yields an empty object, and a parse failure is logged and also yields an empty
     * object, so bad stored data does not stop initialisation.
     */
    private JSONObject getJSONObjectByKey(String key) {
        JSONObject dataZ;
        try {
            String dataStr = mSp.getString(key,null);
            dataZ = dataStr == null ? new JSONObject() :JSONObject.parseObject(dataStr);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(TAG, "getJSONData  error : " + e.getMessage());
            dataZ = new  JSONObject();
        }
        return dataZ;
    }

    public static ShopFetchCache getInstance() {
        if (shopFetchCache == null) {
            synchronized (ShopFetchCache.class) {
                if (shopFetchCache == null) {
                    shopFetchCache = new ShopFetchCache();
                }
            }
        }
        return shopFetchCache;
    }

    /**
     * synchronized, so the read and the bucket moves on the shared maps run on one thread at a
     * time. Returns null when the switch is off, the url is empty, no entry exists, or an
     * exception occurs before the data is read.
     */
    public synchronized String getMtopData(String url) {
        if (!TROrangeController.openMtopShopFetchCache()) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String shopUrlHashStr = getShopUrlHashStr(url);
        String data = null;
        try {
            if (mCacheData.containsKey(shopUrlHashStr)) {
                data =  mCacheData.getString(shopUrlHashStr);

                int count = getIntValue(shopUrlHashStr,urlToCountMap);
                // A count of 0, from a missing or unreadable entry in urlToCountMap, leaves the
                // maps untouched. Example: a hash with count 2 is removed from bucket "2", which
                // is deleted once empty, then appended to bucket "3", and urlToCountMap maps it to
                // "3".
                if (count != 0) {
                    // update map
                    JSONArray oldCountArray = countToUrlMap.getJSONArray(String.valueOf(count));
                    if (oldCountArray != null) {
                        oldCountArray.remove(shopUrlHashStr);
                        if (oldCountArray.size() == 0) {
                            countToUrlMap.remove(String.valueOf(count));
                        }
                    }

                    //update map
                    count++;
                    JSONArray newArray = countToUrlMap.getJSONArray(String.valueOf(count));
                    if (newArray == null) {
                        newArray = new JSONArray();
                    }
                    newArray.add(shopUrlHashStr);
                    countToUrlMap.put(String.valueOf(count),newArray);
                    urlToCountMap.put(shopUrlHashStr,String.valueOf(count));
                    updateSpData();
                }

            }
        }catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(TAG,"getMtopData error : " + e.getMessage());
        }

        return data;
    }

    /**
     * Returns 0 for a missing key or when the value cannot be read as an int.
     */
    private int getIntValue(String key,JSONObject countMap) {
        int count = 0;
        try {
            count = countMap.getIntValue(key);
        }catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return count;
    }

    /**
     * Each object goes through its own edit and apply, so memory updates at once while disk writes
     * happen asynchronously and the three keys are not committed together.
     */
    private void updateSpData() {
        try {
            mSp.edit().putString(MTOP_CACHE, mCacheData.toString()).apply();
            mSp.edit().putString(MTOP_CACHE_COUNT_TO_URL_MAP, countToUrlMap.toString()).apply();
            mSp.edit().putString(MTOP_CACHE_URL_TO_COUNT_MAP, urlToCountMap.toString()).apply();
        }catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e(TAG,"updateSpData error : " + e.getMessage());
        }
    }

    /**
     * Decimal String.hashCode of the url; for example, "abc" gives "96354", and null gives null.
     */
    public static String getShopUrlHashStr(String url) {
        if (url == null) {
            return null;
        }
        return String.valueOf(url.hashCode());
    }

}
