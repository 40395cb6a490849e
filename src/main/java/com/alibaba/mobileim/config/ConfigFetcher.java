/*
 * Requests remote configuration files for an account over the socket channel and stores the
 * returned data through ConfigManager. The shared instance keeps a timestamp per account and file
 * in the Cloud_Config preferences and sends it with each request. It also keeps the time of the
 * last successful response, which the no-list getAllConfig compares with the request_interval
 * config to throttle itself. An in-memory set of request keys blocks a second identical request
 * until the callback for the first removes its key on success or error. ConfigFetchCallback parses
 * the response array and saves each successful file and its timestamp.
 */
package com.alibaba.mobileim.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 通过请求消息网关获取配置
 */
public class ConfigFetcher {

    private static final String TAG = "ConfigFetcher";

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ConfigFetcher configFetcher;
    /**
     * Filled by reflection on first use and then reused, so later requests send the same key list.
     */
    private List<String> configKeyList;
    /**
     * Keys of requests in flight, formed as account plus the list's toString; for example, account
     * a with [x, y] gives a[x, y].
     */
    private Set<String> requestCache;
    private SharedPreferences sharedPreferences;
    /**
     * Stored under account + this suffix, alongside the per-file timestamps stored under account +
     * file name.
     */
    private static final String LAST_REQUEST_TIME = "lrt";//上次请求时间


    private ConfigFetcher() {
        sharedPreferences = SysUtil.sApp.getSharedPreferences("Cloud_Config", Context.MODE_PRIVATE);
    }

    public static ConfigFetcher getInstance() {
        if (configFetcher == null) {
            synchronized (ConfigFetcher.class) {
                if (configFetcher == null) {
                    configFetcher = new ConfigFetcher();
                }
            }
        }
        return configFetcher;
    }

    /**
     * Fetches the given files without the interval check; a null or empty list is logged and
     * nothing is sent.
     */
    public void getAllConfig(EgoAccount account, List<String> configKeyList) {
        if (configKeyList == null || configKeyList.size() == 0) {
            WxLog.e(TAG, "getAllConfig configKeyList is null");
            return;
        }

        if (requestCache == null) {
            requestCache = new HashSet<String>();
        }
        // A key already in the set means the same request is still awaiting its callback, so this
        // call returns without sending.
        String requestKey = account.getAccount().concat(configKeyList.toString());
        synchronized (requestCache) {
            if (requestCache.contains(requestKey)) {
                return;
            } else {
                requestCache.add(requestKey);
            }
        }
        JSONObject reqData = buildReqData(account, configKeyList);
        if (reqData != null) {
            SocketChannel.getInstance().reqCascSiteApp(account, new ConfigFetchCallback(account.getAccount(), requestKey), reqData.toString(), "userproperty", 10);
        }
    }

    public void getAllConfig(EgoAccount account) {
        long lastFetchTime = getTimeStamp(account.getAccount(), LAST_REQUEST_TIME);
        int fetchInterval = 0;
        String fetchIntervalValue = ConfigManager.getConfig(account.getAccount(), "request_interval");
        if (!TextUtils.isEmpty(fetchIntervalValue) && TextUtils.isDigitsOnly(fetchIntervalValue)) {
            fetchInterval = Integer.parseInt(ConfigManager.getConfig(account.getAccount(), "request_interval"));
        }
        // request_interval is in seconds. With "300" and a last response 120 s ago, 120,000 <
        // 300,000 ms and the call returns. An empty or non-digit value gives an interval of 0, so
        // only a stored time in the future would stop the call.
        if (System.currentTimeMillis() - lastFetchTime < fetchInterval * 1000) {
            return;
        }
        if (configKeyList == null) {
            configKeyList = new ArrayList<String>();
        }
        getAllConfigKeys(configKeyList);

        if (requestCache == null) {
            requestCache = new HashSet<String>();
        }
        String requestKey = account.getAccount().concat(configKeyList.toString());
        synchronized (requestCache) {
            if (requestCache.contains(requestKey)) {
                return;
            } else {
                requestCache.add(requestKey);
            }
        }
        JSONObject reqData = buildReqData(account, configKeyList);
        if (reqData != null) {
            SocketChannel.getInstance().reqCascSiteApp(account, new ConfigFetchCallback(account.getAccount(), requestKey), reqData.toString(), "userproperty", 10);
        }
    }

    private JSONObject buildReqData(EgoAccount account, List<String> configKeyList) {
        JSONObject reqData = null;
        // Returns null for an empty list, and callers then send nothing; a JSON error is printed
        // and the partly filled object is still returned.
        if (configKeyList.size() == 0) {
            WxLog.d(TAG, "buildReqData: configKeyList is empty!");
        } else {
            reqData = new JSONObject();
            try {
                reqData.put("appid", IMChannel.getAppId());
                reqData.put("devtype", WXType.WXDevType.androidphone.getValue());
                reqData.put("version", ApplicationBuildInfo.getAppVersionName());
                reqData.put("method", "get");
                JSONArray paramArray = new JSONArray();
                for (String key : configKeyList) {
                    // The stored timestamp is sent with each file name; it is 0 when none is
                    // stored.
                    long timeStamp = getTimeStamp(account.getAccount(), key);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("master", false);
                    jsonObject.put("type", 1);
                    jsonObject.put("property", key);
                    jsonObject.put("timestamp", timeStamp);
                    jsonObject.put("charset", "utf-8");
                    paramArray.put(jsonObject);
                }
                reqData.put("param", paramArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return reqData;
    }

    private void getAllConfigKeys(List<String> configKeyList) {
        // Only fills an empty list, so the reflection scan runs once for the retained list.
        if (configKeyList.size() <= 0) {
            Class<ConfigConstants.ConfigFileName> configFileNameClass = ConfigConstants.ConfigFileName.class;
            Field[] fields = configFileNameClass.getDeclaredFields();
            try {
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (field.getType() == String.class) {
                        // get(null) reads the field as a static field; each String constant of
                        // ConfigFileName becomes one requested file name.
                        Object value = field.get(null);
                        if (value instanceof String) {
                            configKeyList.add((String) value);
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private long getTimeStamp(String lid, String key) {
        // Keys are plain concatenations of account and name, and the value defaults to 0 when
        // absent.
        long timeStamp = sharedPreferences.getLong(lid + key, 0);
        return timeStamp;
    }

    private void saveTimeStamp(String lid, String key, long time) {
        sharedPreferences.edit().putLong(lid + key, time).apply();
    }

    private class ConfigFetchCallback implements IWxCallback {
        private String lid;
        private String requestKey;

        public ConfigFetchCallback(String lid, String requestKey) {
            this.lid = lid;
            this.requestKey = requestKey;
        }

        @Override
        public void onSuccess(Object... result) {
            // The key is released before parsing, so a fresh identical request can be sent even if
            // parsing below fails.
            synchronized (requestCache) {
                requestCache.remove(requestKey);
            }

            // The first result is cast to CascRspSiteApp, and its response data must parse as a
            // JSON array with one object per file.
            String resultStr = ((CascRspSiteApp) result[0]).getRspData();
            if (TextUtils.isEmpty(resultStr)) {
                WxLog.e(TAG, "ConfigFetchCallback onSuccess: resultStr is null");
                return;
            }
            try {
                JSONArray resultData = new JSONArray(resultStr);
                for (int i = 0; i < resultData.length(); i++) {
                    JSONObject jsonObject = resultData.getJSONObject(i);
                    if (jsonObject.has("retcode") && jsonObject.getInt("retcode") == 0) {
                        String fileName = null;
                        if (jsonObject.has("property") && jsonObject.has("data")) {
                            fileName = jsonObject.getString("property");
                            String dataStr = jsonObject.getString("data");
                            // An entry with empty data is skipped with continue, which also skips
                            // recording the last request time for that entry.
                            if (TextUtils.isEmpty(dataStr)) {
                                continue;
                            }
                            JSONObject data = new JSONObject(dataStr);
                            ConfigManager.saveConfig(lid, fileName, data);
                            if (jsonObject.has("timestamp")) {
                                long timeStamp = jsonObject.getLong("timestamp");
                                saveTimeStamp(lid, fileName, timeStamp);
                            }
                        }
                        // Recorded for every retcode-0 entry, even one lacking property or data,
                        // so the request_interval throttle restarts from now.
                        saveTimeStamp(lid, LAST_REQUEST_TIME, System.currentTimeMillis());
                    }
                }
            } catch (JSONException e) {
                // A malformed entry stops processing of the remaining entries; entries already
                // saved stay saved.
                WxLog.e(TAG, "ConfigFetchCallback: ", e);
            }
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int errCode, String desc) {
            WxLog.e(TAG, "ConfigFetchCallback: code-" + errCode + ", info-" + desc);
            // Releasing the key on error lets the same request be sent again.
            synchronized (requestCache) {
                requestCache.remove(requestKey);
            }
        }
    }
}
