/*
 * Runs an MTOP request described by the action params and returns its result. request parses the
 * "data" JSON into an api name, a version (default "1.0"), encode and session flags and a flat
 * string map of params. It sends the request synchronously through CMRemoteBusiness and then
 * passes the response data to mtopResultParse, which may open a poplayer URL or post an error
 * toast. On API success the data JSON goes back both as the "result" intent extra and as a map;
 * otherwise the return code and message become the error info.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

public class Mtop implements IkeepClassForProguard {
    private static final String TAG = "Mtop";

    /**
     * Keys and values of the "general" response envelope read by mtopResultParse.
     */
    private final String VALUE_GERNERAL = "general";
    private final String KEY_APIKEY = "apiKey";
    private final String KEY_CODE = "code";
    private final String KEY_TYPE = "type";
    private final String VALUE_POPLAYER = "poplayer";
    private final String KET_DATA = "data";
    private final String KEY_URL = "url";
    private final String KEY_ERRORMSG = "errorMsg";
    private final int VALUE_CODE_SUCCESS = 0;
    private final int VALUE_CODE_ERROR = 1;

    @WANGWANG
    @WANGX
    public ActionResult request(Context context, Map<String, String> params, Map<String, Object> callParams) {
        ActionResult actionResult = new ActionResult();
        try {
            JSONObject data = new JSONObject(params.get("data"));
            String api = data.getString("api");
            String version = null;
            if (data.has("version")) {
                version = data.getString("version");
            }
            if (TextUtils.isEmpty(version)) {
                version = "1.0";
            }
            boolean needEncode = false;
            // Two spellings are accepted for each flag, and the second check wins. Example:
            // {"needencode":true,"needecode":false} gives needEncode false.
            if (data.has("needencode")) {
                needEncode = data.getBoolean("needencode");
            }
            if (data.has("needecode")) {
                needEncode = data.getBoolean("needecode");
            }
            boolean needSession = false;
            if (data.has("needSession")) {
                needSession = data.getBoolean("needSession");
            }
            if (data.has("needsession")) {
                needSession = data.getBoolean("needsession");
            }
            // "params" must itself be a JSON object string; each value is read with getString and
            // sent as a string.
            String paramStr = data.getString("params");
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            JSONObject paramsJasonObject = new JSONObject(paramStr);
            Iterator<String> iterator = paramsJasonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = paramsJasonObject.getString(key);
                paramsMap.put(key, value);
            }
            MtopRequest request = new MtopRequest();
            request.setApiName(api);
            request.setNeedEcode(needEncode);
            request.setNeedSession(needSession);
            request.setVersion(version);
            request.setData(ReflectUtil.converMapToDataStr(paramsMap));

            CMRemoteBusiness remoteBusiness = (CMRemoteBusiness) CMRemoteBusiness.build(request, Env.getTTID());
            // Synchronous call: the calling thread waits for the response.
            MtopResponse response = remoteBusiness.syncRequest();

            String resultJson = response.getDataJsonObject() != null ? response.getDataJsonObject().toString() : null;

            // Envelope handling runs before the success check, so a poplayer or a toast can happen
            // even when the API call itself failed.
            if (resultJson != null) {
                mtopResultParse(context, new JSONObject(resultJson));
            }

            Intent intent = new Intent();
            if (response.isApiSuccess()) {
                intent.putExtra("result", resultJson);
                actionResult.setIntent(intent);
                try {
                    com.alibaba.fastjson.JSONObject resultObject = JSON.parseObject(resultJson);
                    // If the data cannot be parsed into a map, the error is logged and the call
                    // still counts as successful.
                    actionResult.setData(resultObject.getInnerMap());
                }catch (Exception e) {
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
                actionResult.setSuccess(true);
            } else {
                actionResult.setSuccess(false);
                actionResult.setErrorInfo(response.getRetCode(), response.getRetMsg());
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "request: "+e.toString());
        }
        return actionResult;
    }

    /**
     * Acts only when apiKey is "general". Code 0 with type "poplayer" and a non-empty data.url
     * navigates to that URL using the application context. Code 1 shows errorMsg, or a default
     * string when it is empty. Because optInt returns 0 for a missing code,
     * {"apiKey":"general","type":"poplayer"} with a url is treated as success.
     */
    private void mtopResultParse(final Context context, JSONObject jsonObject) {
        String apikey = jsonObject.optString(KEY_APIKEY);
        if (TextUtils.equals(VALUE_GERNERAL, apikey)) {
            int code = jsonObject.optInt(KEY_CODE);
            if (code == VALUE_CODE_SUCCESS) {
                String type = jsonObject.optString(KEY_TYPE);
                if (TextUtils.equals(type, VALUE_POPLAYER)) {
                    JSONObject dataObject = jsonObject.optJSONObject(KET_DATA);
                    if (dataObject != null) {
                        String url = dataObject.optString(KEY_URL);
                        if (!TextUtils.isEmpty(url)) {
                            Nav.a(Env.getApplication()).b(url);
                        }
                    }
                }
            } else if (code == VALUE_CODE_ERROR) {
                String errormsg = jsonObject.optString(KEY_ERRORMSG);
                // The message is made final so the Runnable can capture it; the toast is posted
                // through UIHandler.
                final String finalErrormsg = TextUtils.isEmpty(errormsg) ? context.getString(R.string.alimp_common_mtop_general_error_msg) : errormsg;
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TBToast tbToast = TBToast.makeText(context, finalErrormsg, 1L);
                        tbToast.show();
                    }
                });
            }
        }
    }
}
