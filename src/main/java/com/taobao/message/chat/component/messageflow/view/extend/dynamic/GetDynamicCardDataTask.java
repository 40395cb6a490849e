/*
 * Requests dynamic card content for one bizType and bizUuid through the protocol request service
 * and passes the reply to the base task's onSuccess or onError. The constructor builds the task's
 * key strings and registers the caller's callback, and excute starts the request.
 */
package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.kit.callback.CallBack2;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.task.ConcurrentExecuteOneceTask;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.MessageLog;

public class GetDynamicCardDataTask extends ConcurrentExecuteOneceTask {

    private String mIdentifier;
    private String mBizType;
    private String mBizUuid;

    /**
     * The first key is "bizType_bizUuid_method" and the second is
     * "bizType_bizUuid_injectDependencies". Example: bizType "a", uuid "u" and method "m" give
     * "a_u_m" and "a_u_injectDependencies".
     */
    public GetDynamicCardDataTask(String identifier, String bizType, String bizUuid, String method, CallBack2 callback) {
        super(bizType + "_"
              + bizUuid + "_"
              + method,
              bizType + "_"
              + bizUuid + "_"
              + "injectDependencies",
              method);

        mIdentifier = identifier;
        mBizType = bizType;
        mBizUuid = bizUuid;
        // The callback goes into the list inherited from the base task.
        mCallBacks.add(callback);
    }

    public void excute() {
        reqDynamicCardContent(mIdentifier,
                              mBizType,
                              mBizUuid);
    }

    /**
     * Takes the first result argument as the object to cache, or null when there are no arguments.
     */
    public Object getCacheObject(Object[] args) {
        return args != null ? args[0] : null;
    }


    /**
     * 获取动态卡片内容
     */
    private void reqDynamicCardContent(String identifier, final String bizType,  final String bizUuid) {
        // The request body is a JSON object holding both fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizType",bizType);
            jsonObject.put("bizUuid",bizUuid);
        } catch (JSONException e) {
            MessageLog.e("WXActionService", "JSONException in reqDynamicCardContent():" + e.getMessage());
        }

        // The request is logged only when both values are set.
        if (bizType != null && bizUuid != null) {
            MessageLog.e("WXActionService", "reqDynamicCardContent, bizType:" + bizType + ", bizUuid:" + bizUuid);
        }

        // The service is fetched from the global container on each request, and its reply is
        // routed to this task's own onSuccess or onError.
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(identifier, "dynamic_msg", "cntaobao", jsonObject.toString(), new RequestCallbackWrapper<String>() {
            @Override
            public void onSuccess(String data) {
                GetDynamicCardDataTask.this.onSuccess(data);
            }

            @Override
            public void onError(int code, String info) {
                GetDynamicCardDataTask.this.onError(code, info);
            }
        });
    }
}
