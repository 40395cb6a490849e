/*
 * Prefetches request results for H5 pages so that page script can collect them later instead of
 * waiting on the network. fetchPrefetchConfig caches the remote configuration in preferences. The
 * constructor, run by getInstance, parses that cache, and matchPage picks the first page whose URL
 * prefix the opened URL starts with and sends every configured request. Each request is keyed by
 * the MD5 of a string built from page prefix, api, version and resolved parameters, and the key
 * joins pendingKeys before sending. Responses land in readyResults or errorResults unless a
 * tracker is already parked in pendingCallbacks, so the request and the caller may arrive in
 * either order. The static maps exist only after the constructor has run.
 */
package com.taobao.live4anchor.browser.prefetch;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.valtebex.framework.event.center.EventCenter;
import com.taobao.alilive.framework.mediaplatform.h5monitor.H5CallTracker;
import com.taobao.login4android.api.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.Md5Utils;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PreFetchManager {

    /**
     * Event posted on EventCenter for each successful response, carrying its key and JSON body.
     */
    public static String eventName = "event_prefetch";
    /**
     * Preference key that fetchPrefetchConfig writes the raw config JSON to and the constructor
     * reads back.
     */
    public static String cacheKey = "pre_fetch_data";

    /**
     * Successful response JSON per request key, held until requestData hands it out and removes
     * it.
     */
    public static Map<String, String> readyResults;
    /**
     * Error JSON per request key, for failures that came back before any caller asked.
     */
    public static Map<String, String> errorResults;
    /**
     * Trackers that asked before their response arrived; the network callback answers and removes
     * them.
     */
    public static Map<String, H5CallTracker> pendingCallbacks;
    /**
     * Keys sent and not yet delivered; requestData rejects any key missing here. It is a list, so
     * a request sent twice holds its key twice and each delivery removes one occurrence.
     */
    public static List<String> pendingKeys;

    /**
     * Fetches the configuration and on success overwrites the cached JSON; a failure leaves the
     * old cache in place. The new value is parsed only when the constructor next runs, and
     * getInstance runs it once.
     */
    public static void fetchPrefetchConfig() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.pelrerix.portal.mt.data.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        // getEnv() returning 0 picks the first id; every other environment gets the second.
        if (EnvUtils.getEnv() == 0) {
            paramMap.put("mtId", "339366");
        } else {
            paramMap.put("mtId", "334327");
        }
        tbRequest.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // The whole response data object is stored; a null response or null data stores
                // nothing.
                if (null != response && response.data != null) {
                    JSONObject data = response.data;
                    PreferenceUtils.putString(SystemUtils.sApplication, cacheKey, data.toJSONString());
                }
            }

            @Override
            public void onError(TBResponse response) {

            }
        }, tbRequest);
    }

    /**
     * Double-checked locking; volatile makes the finished instance visible to threads that skip
     * the lock.
     */
    private static volatile PreFetchManager instance;

    public static PreFetchManager getInstance() {
        if (instance == null) {
            synchronized (PreFetchManager.class) {
                if (instance == null) {
                    instance = new PreFetchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parsed config; stays null when nothing is cached, which makes matchPage return at once.
     */
    private static PreFetchData prefetchData;
    /**
     * Page whose requests are in flight; while set, matchPage ignores new URLs. Every response
     * callback clears it, so it resets on the first response, not the last.
     */
    private static PreFetchData.PageConfigDTO currentPage;

    /**
     * The maps are static, so each construction discards all stored results and parked trackers.
     */
    public PreFetchManager() {
        String cacheData = PreferenceUtils.getString(SystemUtils.sApplication, cacheKey);
        if (!TextUtils.isEmpty(cacheData)) {
            prefetchData = JSON.parseObject(cacheData, PreFetchData.class);
        }
        readyResults = new LinkedHashMap<>();
        errorResults = new LinkedHashMap<>();
        pendingCallbacks = new LinkedHashMap<>();
        pendingKeys = new LinkedList<>();
    }

    /**
     * Sends the requests of the first configured page whose pageUrl is a prefix of url, skipping
     * null entries and empty pageUrl; e.g. pageUrl a/live matches url a/live?id=7.
     */
    public static void matchPage(String url) {
        if (null == prefetchData) {
            return;
        }

        // Returns while an earlier match is still waiting for its first response.
        if (null != currentPage) {
            return;
        }

        for (PreFetchData.PageConfigDTO pageConfigDTO : prefetchData.pageConfig) {
            if (null == pageConfigDTO) {
                continue;
            }
            if (TextUtils.isEmpty(pageConfigDTO.pageUrl)) {
                continue;
            }
            if (url.startsWith(pageConfigDTO.pageUrl)) {
                currentPage = pageConfigDTO;
                break;
            }
        }
        // No prefix matched: nothing is sent and currentPage stays null.
        if (null == currentPage) {
            return;
        }
        prefetchEach(currentPage.prefetchConfig, currentPage.pageUrl, url);
    }

    /**
     * Delivers the result stored under md5 to the tracker, checking errors before successes. A
     * delivered key leaves both its result map and pendingKeys, so asking again fails with
     * PREFETCH_KEY_NOT_MATCH unless the same request was sent twice.
     */
    public static void requestData(String md5, H5CallTracker h5CallTracker) {
        if (pendingKeys.contains(md5)) {
            if (errorResults.containsKey(md5)) {
                h5CallTracker.failWithData(errorResults.get(md5));
                errorResults.remove(md5);
                pendingKeys.remove(md5);
            } else if (readyResults.containsKey(md5)) {
                h5CallTracker.succeedWithData(readyResults.get(md5));
                readyResults.remove(md5);
                pendingKeys.remove(md5);
            } else {
                // Response not in yet: park the tracker; a later tracker for the same key replaces
                // this one in the map.
                pendingCallbacks.put(md5, h5CallTracker);
            }
        } else {
            // Keys never sent, or already delivered, fail at once.
            h5CallTracker.failWithData("{\"preFetchErrorType\":\"PREFETCH_KEY_NOT_MATCH\"}");
        }
    }

    /**
     * Top-level configs get no parent data, so their ${data.…} placeholders resolve to empty
     * strings.
     */
    private static void prefetchEach(List<PreFetchData.PageConfigDTO.PrefetchConfigDTO> prefetchConfigs, String pageUrl, String url) {
        for (PreFetchData.PageConfigDTO.PrefetchConfigDTO pcd : prefetchConfigs) {
            sendPrefetchRequest(pcd, pageUrl, url, null);
        }
    }

    /**
     * Builds and sends one request, and only when type is mtop; other types send nothing. Each
     * data value is a whole-value placeholder resolved from the page URL, the parent response
     * dataJson or the login state, or else a literal copied as is. The same key=value pairs, in
     * config order, are appended to the string whose MD5 becomes the key that requestData must be
     * given.
     */
    private static void sendPrefetchRequest(PreFetchData.PageConfigDTO.PrefetchConfigDTO pcd, String pageUrl, String url, JSONObject dataJson) {
        if (pcd.type.equals("mtop")) {
            TBRequest tbRequest = new TBRequest();
            tbRequest.apiName = pcd.api;
            tbRequest.apiVersion = pcd.v;
            tbRequest.needLogin = true;
            tbRequest.responseClass = TBResponse.class;
            // E.g. pageUrl P, api A, v 1.0 and data {"id":"${url.id}"} opened at P?id=7 give
            // url=P&api=A&v=1.0&id=7.
            String requestParam = "url=" + pageUrl + "&api=" + tbRequest.apiName + "&v=" + tbRequest.apiVersion;
            Map<String, String> paramMap = new HashMap<>();
            if (!TextUtils.isEmpty(pcd.data)) {
                // OrderedField keeps the data keys in config order, so the key string and its MD5
                // follow that order.
                JSONObject jsonObject = JSONObject.parseObject(pcd.data, Feature.OrderedField);
                for (String key : jsonObject.keySet()) {
                    // Values are cast to String, so every data value in the config must be a JSON
                    // string.
                    String dataValue = (String) jsonObject.get(key);
                    // A placeholder must be the entire value; prefix-${url.id} fails all three
                    // checks and is sent literally.
                    if (isUrlTemplate(dataValue)) {
                        String param = resolveUrlParam(dataValue, url);
                        paramMap.put(key, param);
                        requestParam += ("&" + key + "=" + param);
                    } else if (isDataTemplate(dataValue)) {
                        String param = resolveDataParam(dataValue, dataJson);
                        paramMap.put(key, param);
                        requestParam += ("&" + key + "=" + param);
                    } else if (isLocalTemplate(dataValue)) {
                        String param = resolveLocalParam(dataValue);
                        paramMap.put(key, param);
                        requestParam += ("&" + key + "=" + param);
                    } else {
                        paramMap.put(key, dataValue);
                        requestParam += ("&" + key + "=" + dataValue);
                    }
                }
            }
            tbRequest.paramMap = paramMap;
            String key = Md5Utils.md5(requestParam);
            // Registered before sending, so a requestData call made mid-flight is parked instead
            // of rejected.
            pendingKeys.add(key);
            NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.sendRequest(new RequestCallback() {
                @Override
                public void onSuccess(TBResponse response) {
                    // Answers a waiting tracker or stores the body, posts the event either way,
                    // then chains the first sub-config with this body as its dataJson.
                    JSONObject data = response.data;
                    if (pendingCallbacks.containsKey(key)) {
                        pendingCallbacks.get(key).succeedWithData(data.toJSONString());
                        pendingCallbacks.remove(key);
                        pendingKeys.remove(key);
                    } else {
                        readyResults.put(key, data.toJSONString());
                    }
                    EventCenter.getInstance().postEvent(eventName, new PreFetchEventData(key, data.toJSONString()));
                    // Only the first sub-config is sent, and only when it names an api; other list
                    // entries are not sent.
                    if (pcd.subPrefetchConfig != null && pcd.subPrefetchConfig.size() > 0) {
                        PreFetchData.PageConfigDTO.PrefetchConfigDTO subPcd = pcd.subPrefetchConfig.get(0);
                        if (!TextUtils.isEmpty(subPcd.api)) {
                            sendPrefetchRequest(pcd.subPrefetchConfig.get(0), pageUrl, url, data);
                        }
                    }
                    // Clearing currentPage lets the next matchPage call prefetch again.
                    currentPage = null;
                }

                @Override
                public void onError(TBResponse response) {
                    // Payload is
                    // {"preFetchErrorType":"PREFETCH_MTOP_ERROR","mtopError":{"ret":["code::message"]}},
                    // delivered or stored like a success; no sub-config is sent after a failure.
                    JSONObject retObject = new JSONObject();
                    retObject.put("ret", new JSONArray(List.of(response.errorCode + "::" + response.errorMsg)));
                    JSONObject errorObject = new JSONObject();
                    errorObject.put("preFetchErrorType", "PREFETCH_MTOP_ERROR");
                    errorObject.put("mtopError", retObject);
                    if (pendingCallbacks.containsKey(key)) {
                        pendingCallbacks.get(key).failWithData(errorObject.toJSONString());
                        pendingCallbacks.remove(key);
                        pendingKeys.remove(key);
                    } else {
                        errorResults.put(key, errorObject.toJSONString());
                    }
                    currentPage = null;
                }
            }, tbRequest);
        }
    }

    /**
     * True only when the whole input is one ${url.name} placeholder.
     */
    private static boolean isUrlTemplate(String input) {
        Pattern regex = Pattern.compile("\\$\\{url\\.(.*?)\\}");
        Matcher matcher = regex.matcher(input);
        return matcher.matches();
    }

    /**
     * Returns the raw text after the first name= in url up to the next & or the end, with no
     * URL-decoding; ${url.id} on a?id=7&x=1 gives 7, and a missing name gives an empty string.
     * indexOf matches id= anywhere, including inside uid=.
     */
    private static String resolveUrlParam(String dataValue, String url) {
        String param = "";

        // 使用正则表达式解析键名
        String regex = "\\$\\{url\\.(.*?)\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(dataValue);

        if (matcher.find()) {
            String key = matcher.group(1);
            int startIndex = url.indexOf(key + "=");
            if (startIndex != -1) {
                String valueSuffix = url.substring(startIndex + key.length() + 1);
                int endIndex = valueSuffix.indexOf('&');
                if (endIndex != -1) {
                    param = valueSuffix.substring(0, endIndex);
                } else {
                    param = valueSuffix;
                }
            }
        }
        return param;
    }

    /**
     * True only when the whole input is one ${data.path} placeholder.
     */
    private static boolean isDataTemplate(String input) {
        Pattern regex = Pattern.compile("\\$\\{data\\.(.*?)\\}");
        Matcher matcher = regex.matcher(input);
        return matcher.matches();
    }

    /**
     * Resolves the path after data. against the parent response; empty when there is no parent or
     * the path does not reach a scalar.
     */
    private static String resolveDataParam(String dataValue, JSONObject dataJson) {
        String param = "";

        // 使用正则表达式解析键名
        String regex = "\\$\\{data\\.(.*?)\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(dataValue);

        if (matcher.find()) {
            String key = matcher.group(1);
            param = extractJsonValue(key, dataJson);
        }

        return param;
    }

    /**
     * Splits the path on spaces, dots and brackets, so a.list[0].id walks a, list, 0, id: object
     * steps look up a key and array steps parse an index. Returns the final scalar's toString. A
     * missing key, non-numeric or too-large index, an object or array at the end, an empty path or
     * any exception gives an empty string.
     */
    private static String extractJsonValue(String input, JSONObject dataJson) {
        try {
            StringTokenizer tokenizer = new StringTokenizer(input, " .[]", false);
            Object current = dataJson;
            while (tokenizer.hasMoreTokens()) {
                String key = tokenizer.nextToken();
                if (current instanceof JSONObject) {
                    current = ((JSONObject) current).get(key);
                } else if (current instanceof JSONArray) {
                    JSONArray array = (JSONArray) current;
                    int index;
                    try {

                        index = Integer.parseInt(key);
                        if (index >= array.size()) {
                            return "";
                        }

                    } catch (NumberFormatException e) {
                        return "";
                    }
                    current = array.get(index);
                } else {
                    return "";
                }
            }
            if (current == null) {
                return "";
            }

            if (current instanceof JSONArray || current instanceof JSONObject) {
                return "";
            }

            return current.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when the whole input is one ${local.name} placeholder.
     */
    private static boolean isLocalTemplate(String input) {
        Pattern regex = Pattern.compile("\\$\\{local\\.(.*?)\\}");
        Matcher matcher = regex.matcher(input);
        return matcher.matches();
    }

    /**
     * Only ${local.accountId} resolves, to Login.getUserId(); any other name gives an empty
     * string.
     */
    private static String resolveLocalParam(String dataValue) {
        String param = "";

        // 使用正则表达式解析键名
        String regex = "\\$\\{local\\.(.*?)\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(dataValue);

        if (matcher.find()) {
            String key = matcher.group(1);
            if (key.equals("accountId")) {
                param = Login.getUserId();
            }
        }

        return param;
    }

    /**
     * Null checks cover calls made before the constructor has created the maps. After clearing,
     * in-flight responses are still stored, but under keys requestData now rejects, and dropped
     * trackers get no answer.
     */
    public static void clearAll() {
        currentPage = null;
        if (null != readyResults) {
            readyResults.clear();
        }
        if (null != errorResults) {
            errorResults.clear();
        }
        if (null != pendingCallbacks) {
            pendingCallbacks.clear();
        }
        if (null != pendingKeys) {
            pendingKeys.clear();
        }
    }

}
