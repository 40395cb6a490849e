/*
 * Sends Mtop API calls for a mini app through the registered IMtopProxy, either synchronously or
 * with a callback. Both entry points build a SendMtopParams from the App's data with buildParams
 * and hand it to the proxy. toResult then reduces the reply to an MtopResult whose data is the
 * "data" field of the JSON body. The app's identity is sent as data entries and as an appId
 * header. The invoking app's id and key are resolved through the app's template config and plugin
 * lists.
 */
package com.alibaba.triver.kit.api.request;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mtop专用请求类
 */
public class MtopRequestClient {

    /**
     * 异步请求
     *
     * @param app          app数据
     * @param invokerAppId mtop真实调用appId
     * @param mtopParams   mtop参数
     * @param callback     回调
     */
    public void requestAsyncWithCallback(App app, String invokerAppId, MtopParams mtopParams, final MtopCallback callback) {
        // Exceptions while building params or dispatching reach the callback as onError, with the
        // exception class name as code and null data.
        try {
            SendMtopParams sendMtopParams = buildParams(app, invokerAppId, mtopParams);
            RVProxy.get(IMtopProxy.class).requestInnerAsync(sendMtopParams, new IMtopProxy.Callback() {
                @Override
                public void onResult(SendMtopResponse sendMtopResponse) {
                    MtopResult result = toResult(sendMtopResponse);
                    if (result.success) {
                        // An exception thrown by onSuccess itself is caught and reported to the
                        // same callback through onError, so a callback may see onSuccess start and
                        // then onError.
                        try {
                            callback.onSuccess(result.data);
                        } catch (Exception e) {
                            RVLogger.e("SyncMtopRequestClient", "execute error", e);
                            callback.onError(e.getClass().getName(), e.getMessage(), null);
                        }
                    } else {
                        // On failure the parsed body's data field is still passed along, so
                        // callers may receive server detail together with the error.
                        callback.onError(result.errorCode, result.errorMsg, result.data);
                    }
                }
            });
        } catch (Exception e) {
            RVLogger.e("SyncMtopRequestClient", "execute error", e);
            callback.onError(e.getClass().getName(), e.getMessage(), null);
        }
    }

    /**
     * 同步请求
     *
     * @param app          app
     * @param invokerAppId mtop真实调用appId
     * @param mtopParams   mtop参数
     * @return mtop返回结果
     */
    public MtopResult requestSync(App app, String invokerAppId, MtopParams mtopParams) {
        MtopResult result;
        try {
            SendMtopParams sendMtopParams = buildParams(app, invokerAppId, mtopParams);
            SendMtopResponse sendMtopResponse = RVProxy.get(IMtopProxy.class).requestInnerSync(sendMtopParams);
            result = toResult(sendMtopResponse);
            return result;
        } catch (Exception e) {
            // This method does not throw; the caller gets success false with the exception's class
            // name and message.
            RVLogger.e("SyncMtopRequestClient", "execute error", e);
            result = new MtopResult();
            result.success = false;
            result.errorCode = e.getClass().getName();
            result.errorMsg = e.getMessage();
            return result;
        }
    }

    //把mtop返回结果转成标准结果
    private MtopResult toResult(SendMtopResponse response) {
        MtopResult result = new MtopResult();
        if (response == null) {
            result.success = false;
            result.errorCode = "MTOP_RESPONSE_NULL";
            result.errorMsg = "网络请求异常";
            return result;
        }
        if (response.data == null) {
            RVLogger.d("[mtop]", "response data is null");
            result.success = false;
            result.errorCode = response.errorCode;
            result.errorMsg = response.errorMsg;
            return result;
        } else {
            // A failed reply with a body keeps its parsed data, and success is copied straight
            // from the response.
            result.success = response.success;
            result.errorCode = response.errorCode;
            result.errorMsg = response.errorMsg;
            result.data = parseBody(response.data);
        }
        return result;
    }

    /**
     * 解析返回数据
     *
     * @param result 请求返回数据
     * @return data的data字段
     */
    protected String parseBody(byte[] result) {
        // Null or empty bytes give null. Otherwise the body is decoded as UTF-8 JSON and only its
        // top-level "data" member is returned as a string, so {"data":{"a":1}} gives {"a":1}.
        if (result != null && result.length > 0) {
            String response = new String(result, Charset.forName("UTF-8"));
            if (!TextUtils.isEmpty(response)) {
                JSONObject obj = JSONObject.parseObject(response);
                if (obj != null) {
                    return obj.getString("data");
                }
            }
        }
        return null;
    }

    private String resolveAppId(String appId, AppModel appModel) {
        // When the app has a template config with a template id, that id replaces the app's own id
        // as the fallback; a non-empty invokerAppId always wins.
        String mainAppId = appModel.getAppId();
        if (appModel.getAppInfoModel().getTemplateConfig() != null && appModel.getAppInfoModel().getTemplateConfig().getTemplateId() != null) {
            mainAppId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
        }
        return TextUtils.isEmpty(appId) ? mainAppId : appId;
    }

    private String resolveAppKey(String appId, AppModel appModel, DynamicPluginInfo dynamicPluginInfo) {
        // Starts from the template's app key if one is set, else the app's own key. A non-empty
        // appId is then looked up first in the static plugin list and then in the dynamic plugin
        // info. The first plugin with a matching app id supplies the key, even if that key is
        // null.
        String mainAppKey = appModel.getAppInfoModel().getAppKey();
        if (appModel.getAppInfoModel().getTemplateConfig() != null && appModel.getAppInfoModel().getTemplateConfig().getAppKey() != null) {
            mainAppKey = appModel.getAppInfoModel().getTemplateConfig().getAppKey();
        }
        if (!TextUtils.isEmpty(appId)) {
            List<PluginModel> pluginModelList = appModel.getAppInfoModel().getPlugins();

            if (pluginModelList != null) {
                for (PluginModel pluginModel : pluginModelList) {
                    if (TextUtils.equals(pluginModel.getAppId(), appId)) {
                        return pluginModel.getAppKey();
                    }
                }
            }

            if (dynamicPluginInfo != null && dynamicPluginInfo.getPluginModels() != null) {
                for (PluginModel pluginModel : dynamicPluginInfo.getPluginModels()) {
                    if (TextUtils.equals(pluginModel.getAppId(), appId)) {
                        return pluginModel.getAppKey();
                    }

                }
            }
        }
        // No matching plugin, or an empty appId, falls back to the main key.
        return mainAppKey;
    }

    //构建发送mtop参数
    private SendMtopParams buildParams(App app, String invokerAppId, MtopParams mtopParams) {
        SendMtopParams sendMtopParams = new SendMtopParams();
        // With a null app the params are returned empty, so even api, version and needLogin from
        // mtopParams are dropped.
        if (app != null) {
            sendMtopParams.sourceAppId = app.getAppId();
            AppModel appModel = app.getData(AppModel.class);
            DynamicPluginInfo dynamicPluginInfo = app.getData(DynamicPluginInfo.class);
            sendMtopParams.addData("mainAppId", app.getAppId());
            // mainAppKey is the app's own key, not the template key that resolveAppKey may prefer.
            // Without an AppModel, no key or invoker entries are added and no appId header is set.
            if (appModel != null) {
                //主appKey
                sendMtopParams.addData("mainAppKey", appModel.getAppInfoModel().getAppKey());
                //真实调用appId
                sendMtopParams.addData("invokerAppId", resolveAppId(invokerAppId, appModel));
                //真实调用的appKey
                sendMtopParams.addData("invokerAppKey", resolveAppKey(invokerAppId, appModel, dynamicPluginInfo));
            }
            // needLogin, api and v are copied only when mtopParams is given.
            if (mtopParams != null) {
                sendMtopParams.needLogin = mtopParams.needLogin;
                sendMtopParams.api = mtopParams.api;
                sendMtopParams.v = mtopParams.version;
                //额外参数
                for (Map.Entry<String, String> entry : mtopParams.extraData.entrySet()) {
                    sendMtopParams.addData(entry.getKey(), entry.getValue());
                }
            }
            if (appModel != null) {
                Map<String, String> headers = new HashMap<>();
                headers.put("appId", appModel.getAppId());
                sendMtopParams.setHeaders(headers);
            }
        }
        return sendMtopParams;
    }

    /**
     * 回调
     */
    public interface MtopCallback {
        void onSuccess(String result);

        void onError(String errorCode, String errorMsg, String data);
    }

    /**
     * mtop请求参数
     */
    public static class MtopParams {
        public boolean needLogin;
        public String api;
        public String version;

        /**
         * Filled only through addData; buildParams copies every entry into the request data.
         */
        private Map<String, String> extraData = new HashMap<>();

        public void addData(String key, String value) {
            extraData.put(key, value);
        }

    }

    /**
     * mtop结果
     */
    public static class MtopResult {
        public boolean success;
        public String errorCode;
        public String errorMsg;
        public String data;
    }
}
