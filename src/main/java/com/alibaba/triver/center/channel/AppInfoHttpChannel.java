/*
 * Fetches mini-app metadata with a signed HTTP GET and parses the JSON array reply into
 * TriverAppModel objects. setChannelModel must be called before requestAppInfo, which reads the
 * online or pre-release host from the stored channel model; getGuardConfig returns that model's
 * guard config. requestAppInfo gathers device, account and environment values, builds the headers,
 * and signs them with SignUtils. It sends the request through RVTransportService, then decodes the
 * body with extractHeaders and readAsString. Each failure path ends with an error code in the
 * returned AppInfoResult and a failure record in AppRequestTracker under the "cdnRequest-ori" tag.
 */
package com.alibaba.triver.center.channel;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.triver.UtdidProvider;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.kit.api.config.RequestConfig;
import com.alibaba.triver.kit.api.model.AppInfoResult;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.utils.AppRequestTracker;
import com.alibaba.triver.utils.SignUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppInfoHttpChannel implements AppInfoChannel{

    /**
     * Set through setChannelModel; requestAppInfo dereferences it to pick a host, so it must be
     * non-null before any request is made.
     */
    private RouterConfigModel.ChannelModel channelModel;

    /**
     * Captures the charset name from a lowercased Content-Type. Only letters, digits and hyphens
     * match, so "text/json; charset=GBK" gives "gbk", while a quoted name such as charset="utf-8"
     * does not match and the default stays.
     */
    private static final Pattern charsetPattern = Pattern.compile("charset=([a-z0-9-]+)");

    @Override
    public AppInfoResult<List<TriverAppModel>, JSONObject> requestAppInfo(AppRequestParams params) {
        // A single start time is used for every tracker record, so the recorded cost covers the
        // whole request, signing included.
        long begin = System.currentTimeMillis();
        String appId = params.mainRequest.first;
        String version = params.mainRequest.second;
        AppInfoResult<List<TriverAppModel>,JSONObject> result = new AppInfoResult<>();
        String appVersion = getAppVersion();
        String deployVersion = RouterConfigCenter.getInstance().getDeployVersion();
        String userId2 = getUserId2();
        String userNick = getUserNick();
        String utdid = UtdidProvider.getUtdid();

        // Both the utdid and the app key feed the signed content and the request, so an empty
        // value ends the call with a failure result before any network work.
        if(TextUtils.isEmpty(utdid)){
            RVLogger.e("AppInfoCenter", "utdid获取失败，降级回mtop请求。");
            result.success = false;
            result.errorCode = "ERR_UTDID_NOT_FOUND";
            result.errorMsg = "utdid未找到";
            AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, result.errorCode, result.errorMsg,null);
            return result;
        }
        String mtopAppkey = getAppKey();
        if(TextUtils.isEmpty(mtopAppkey)){
            RVLogger.e("AppInfoCenter", "mtopAppKey获取失败，降级回mtop请求。");
            result.success = false;
            result.errorCode = "ERR_MTOP_APPKEY_NOT_FOUND";
            result.errorMsg = "mtopAppKey未找到";
            AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, result.errorCode, result.errorMsg,null);
            return result;
        }
        // A version of "*" is sent as an empty string, both in the signed values and in the query,
        // so the two stay identical.
        if(TextUtils.equals("*",version)){
            version = "";
        }
        String oriUrl = params.oriUrl;
        Map<String,String> headers = new HashMap<>();
        // Header values are URL-encoded UTF-8. urlEncode returns null for empty input, so a value
        // that is empty rather than null is stored as null.
        headers.put("miniapp-cx-client-version",appVersion == null ? "" : urlEncode(appVersion));
        headers.put("miniapp-cx-router-version",deployVersion == null ? "" : urlEncode(deployVersion));
        headers.put("miniapp-cx-platform",urlEncode("Android"));
        headers.put("miniapp-cx-sdk-version",urlEncode("1.0.10"));
        headers.put("miniapp-cx-user-id",userId2 == null ? "" : urlEncode(userId2));
        headers.put("miniapp-cx-user-nick",userNick == null ? "" : urlEncode(userNick));
        headers.put("miniapp-cx-utdid",urlEncode(utdid));
        // Sorting the keys makes the signed string independent of HashMap iteration order.
        List<String> keys = SignUtils.sortKeys(headers.keySet());

        // The content to sign is the method, each sorted "key=value" header line, an empty
        // separator entry, then the four query values unencoded. For example, appId "2021" with
        // version "*" yields "GET", the header lines, "", "appId=2021", "mtopAppkey=…",
        // "version=", "fullUrl=…".
        List<String> beforeSignValues = new ArrayList<>();
        beforeSignValues.add("GET");
        for(String key : keys){
            beforeSignValues.add(key + "=" + headers.get(key));
        }
        beforeSignValues.add("");
        beforeSignValues.add("appId=" + appId);
        beforeSignValues.add("mtopAppkey=" + mtopAppkey);
        beforeSignValues.add("version=" + (version != null ? version : ""));
        beforeSignValues.add("fullUrl=" + (oriUrl != null ? oriUrl : ""));
        long signBegin = System.currentTimeMillis();
        // The signature is computed before the sign header and the utdid-hash header are added, so
        // neither of those two headers is part of the signed content.
        String generatedSign = SignUtils.sign(beforeSignValues);
        String logItem = appId + " http request sign cost " + (System.currentTimeMillis() - signBegin) + "ms.";
        RVProxy.get(RVMonitor.class).flowLog("APP_INFO_STATIC_SIGN_SUCCESS", logItem, "AppInfo", appId, null, null);
        RVLogger.d("AppInfoCenter", logItem);

        if(TextUtils.isEmpty(generatedSign)){
            RVLogger.e("AppInfoCenter", "请求加签失败，降级回mtop请求。");
            result.success = false;
            result.errorCode = "ERR_LOCAL_SIGN_FAIL";
            result.errorMsg = "本地签名生成失败";
            AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, result.errorCode, result.errorMsg,null);
            return result;
        }
        headers.put("miniapp-sign-content",generatedSign);

        int ratiobucket = RouterConfigCenter.getInstance().getRatioBucket();
        headers.put("miniapp-utdid-hash",ratiobucket + "");

        String url = "";
        try{
            // An envIndex that is empty or "0" selects onlineHost, and any other value selects
            // preHost. If reading the environment throws, onlineHost is used.
            String env = RVProxy.get(IEnvProxy.class).getEnvValue("envIndex");
            if(TextUtils.isEmpty(env) || "0".equals(env)){
                url = channelModel.onlineHost;
            } else {
                url = channelModel.preHost;
            }
        } catch (Exception e){
            RVLogger.e("AppInfoCenter", "http channel check env error",e);
            url = channelModel.onlineHost;
        }
        // The query values match the signed ones. appendQueryParameter percent-encodes them, while
        // the signed list holds the raw text.
        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("mtopAppkey", mtopAppkey)
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("version", version != null ? version : "")
                .appendQueryParameter("fullUrl", oriUrl != null ? oriUrl : "").build();

        RVTransportService transportService =
                RVProxy.get(RVTransportService.class);
        // The request uses a 30-second timeout and is tagged sync or async according to
        // RequestConfig.
        RVHttpRequest request = RVHttpRequest.newBuilder().headers(headers)
                .method("GET").url(uri.toString()).requestData(null).timeout(30000L).build();
        if(RequestConfig.isSyncRequestEnabled()) {
            request.addExtParams("requestType", "sync");
        } else {
            request.addExtParams("requestType", "async");
        }
        try{
            RVHttpResponse response = transportService.httpRequest(request);
            if(response == null){
                result.success = false;
                result.errorCode = "ERR_EMPTY_RESPONSE";
                result.errorMsg = "ERR_EMPTY_RESPONSE";
                AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, result.errorCode, result.errorMsg,null);
                return result;
            }
            if(response.getStatusCode() < 200 || response.getStatusCode() >= 300){
                // 这里getStatusCode是-1的时候表示发生了链接错误，不是http的错误
                if(response.getStatusCode() == -1){
                    result.success = false;
                    result.errorCode = "ERR_CONNECT_FAILED";
                    result.errorMsg = "ERR_CONNECT_FAILED";
                    AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, result.errorCode, result.errorMsg,null);
                    return result;
                }
                // Any other non-2xx status is reported with the code in the message; for example,
                // 404 gives "errorCode::404".
                result.success = false;
                result.errorCode = "ERR_REQUEST_FAILED";
                result.errorMsg = "errorCode::" + response.getStatusCode();
                AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, result.errorCode, result.errorMsg,null);
                return result;
            }
            InputStream is = response.getResStream();
            if(is != null){
                // The lowercase name is looked up first, then the canonical Content-Type spelling,
                // because extractHeaders keeps names exactly as the response gives them.
                Map<String,String> resHeaders = extractHeaders(response);
                String contentType = resHeaders.get("content-type");
                if(TextUtils.isEmpty(contentType)) {
                    contentType = resHeaders.get("Content-Type");
                }
                String data = readAsString(is, contentType);
                if(data != null){
                    RVLogger.d("AppInfoCenter", appId + " response data:" + data);
                    List<TriverAppModel> list;
                    try{
                        // The body must be a JSON array of app models; malformed JSON ends with
                        // ERR_RESPONSE_PARSE and the parser's message.
                        list = JSON.parseObject(data, new TypeReference<List<TriverAppModel>>() {});
                    }catch(Exception e){
                        RVLogger.e("AppInfoCenter", appId + "http channel send request error",e);
                        result.success = false;
                        result.errorCode = "ERR_RESPONSE_PARSE";
                        result.errorMsg = e.getMessage();
                        AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, result.errorCode, result.errorMsg,null);
                        return result;
                    }
                    // A non-empty list makes the whole result successful even if individual models
                    // carry their own failure. Only models whose appId equals the requested one
                    // are tracked, either as a success or with that model's own error code and
                    // message.
                    if(list != null && !list.isEmpty()) {
                        result.success = true;
                        result.data = list;
                        long cost = System.currentTimeMillis() - begin;
                        RVProxy.get(RVMonitor.class).flowLog("APP_INFO_STATIC_REQUEST_SUCCESS", appId + " http SyncLoad request cost " + cost + "ms.",
                                "AppInfo", appId, null, null);
                        RVLogger.d("AppInfoCenter", appId + " http SyncLoad request cost " + cost + "ms.");
                        for(TriverAppModel model : list){
                            if(model != null && TextUtils.equals(appId,model.getAppId())) {
                                if (model.success) {
                                    AppRequestTracker.recordSuccess(appId, version, "cdnRequest-ori", begin,null);
                                } else {
                                    AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, model.errorCode, model.errorMsg,null);
                                }
                            }
                        }
                        return result;
                    }
                }
            }
            // This is reached when the stream is null, the decoded text is null, or the parsed
            // list is null or empty.
            result.success = false;
            result.errorCode = "ERR_EMPTY_DATA";
            result.errorMsg = "ERR_EMPTY_DATA";
            AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, result.errorCode, result.errorMsg,null);
            return result;
        }catch (Exception e){
            RVLogger.e("AppInfoCenter", appId + "http channel send request error",e);
            result.success = false;
            result.errorCode = "ERR_SYSTEM_ERROR";
            result.errorMsg = e.getMessage();
            AppRequestTracker.recordFailure(appId, version, "cdnRequest-ori", begin, result.errorCode, result.errorMsg,null);
        }
        return result;
    }

    @Override
    public void setChannelModel(RouterConfigModel.ChannelModel model){
        this.channelModel = model;
    }

    @Override
    public RouterConfigModel.GuardConfig getGuardConfig() {
        // Returns null until setChannelModel has been called with a non-null model.
        if(channelModel != null){
            return channelModel.guardConfig;
        }
        return null;
    }

    /**
     * Each of the four lookup helpers below returns an empty string if the lookup throws, logging
     * the error. Otherwise it returns whatever the service gives, and requestAppInfo checks that
     * value for null or emptiness before use.
     */
    private static String getAppVersion(){
        String appVersion = "";
        try {
            appVersion = RVProxy.get(IEnvProxy.class).getEnvValue("appVersion");
        } catch (Exception e){
            RVLogger.e("AppInfoCenter", "http channel getAppVersion error",e);
        }
        return appVersion;
    }

    private static String getAppKey(){
        String appKey = "";
        try {
            appKey = RVProxy.get(IEnvProxy.class).getEnvValue("appKey");
        }catch (Exception e){
            RVLogger.e("AppInfoCenter", "http channel getAppKey error",e);
        }
        return appKey;
    }

    private static String getUserId2() {
        String userId = "";
        try {
            userId = RVProxy.get(RVAccountService.class).getUserId();
        }catch (Exception e){
            RVLogger.e("AppInfoCenter", "http channel getUserId error",e);
        }
        return userId;
    }

    private static String getUserNick(){
        String nick = "";
        try {
            nick = RVProxy.get(RVAccountService.class).getNick();
        }catch (Exception e){
            RVLogger.e("AppInfoCenter", "http channel getUserNick error",e);
        }
        return nick;
    }

    /**
     * Decodes the whole stream, in 1024-byte chunks, with the charset taken from the Content-Type,
     * defaulting to utf-8. If reading or decoding throws, for example on an unsupported charset
     * name, the bytes buffered so far are decoded with the platform default charset instead. The
     * stream is closed in every case.
     */
    private static String readAsString(InputStream is, String contentType){
        String charset = "utf-8";
        if(contentType != null) {
            Matcher m = charsetPattern.matcher(contentType.toLowerCase());
            if (m.find()) {
                charset = m.group(1);
            }
        }
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bas.write(buffer, 0, len);
            }
            return bas.toString(charset);
        }catch (Exception e){
            RVLogger.e("AppInfoCenter", "http channel readAsString error",e);
            return bas.toString();
        }finally {
            try{
                is.close();
            }catch (Exception ioe){
                RVLogger.e("AppInfoCenter", "http channel readAsString error",ioe);
            }
        }
    }

    /**
     * Flattens multi-valued headers to their first value. Names with an empty value list are
     * dropped, and a null name is stored under "_".
     */
    private static Map<String, String> extractHeaders(RVHttpResponse response) {
        Map<String,String> headers = new HashMap<>();
        if(response.getHeaders() != null){
            for(Map.Entry<String,List<String>> entry : response.getHeaders().entrySet()){
                if(entry.getValue().size() > 0) {
                    headers.put((entry.getKey() == null ? "_" : entry.getKey()), entry.getValue().get(0));
                }
            }
        }
        return headers;
    }

    /**
     * Returns null for null or empty input and if encoding throws; otherwise it returns the
     * form-encoded UTF-8 text, so "a b" becomes "a+b".
     */
    private static String urlEncode(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        try{
            return URLEncoder.encode(str,"utf-8");

        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "encode str error", e);
        }
        return null;
    }
}
