/*
 * Forwards showSku and hideSku bridge calls to an IEBizProxy taken from the extension point, and
 * answers NOT_FOUND when no proxy is created. showSku first records a counter with the item id and
 * the app's spm, then passes the raw request parameters and the calling activity to openSKU.
 * hideSku calls hideSKU with the application context. Both relay the proxy's onResult as JSON with
 * message, errorMessage and error fields.
 */
package com.alibaba.triver.ebiz.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.SpmContext;
import com.alibaba.triver.ebiz.utils.TriverMonitorUtils;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;

public class SKUBridgeExtension implements BridgeExtension {
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void showSku(@BindingRequest JSONObject params, @BindingNode(Page.class) Page page,
                                  @BindingApiContext ApiContext apiContext, @BindingCallback final BridgeCallback callback) {
        // When create() yields null, the else branch answers NOT_FOUND and no tracking is
        // recorded.
        IEBizProxy eBizProxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (eBizProxy != null) {

            // SpmContext is built from the page's app so that the counter can carry a normalized
            // spm beside the itemId read from params.
            SpmContext spmContext = new SpmContext(page.getApp());
            TriverMonitorUtils.trackItemCounter("TRVTbApiPage",
                    "TRVshowSku", apiContext.getAppId(), params.getString("itemId"), TriverMonitorUtils.normalizeName(spmContext.getSpm()), "/mapp.guide.pdp");

            // The whole request object goes to openSKU unchanged; each onResult call sends one
            // JSON response through the same callback.
            eBizProxy.openSKU(apiContext.getActivity(), params, new IEBizProxy.ConfirmOrderCallback() {
                @Override
                public void onResult(String errorCode, String errorMessage, JSONObject jsonObject) {
                    // The proxy's payload is passed back with error fields added, and a null
                    // payload becomes an empty object. "message" and "errorMessage" both carry
                    // errorMessage. These puts overwrite keys of the same name in the payload.
                    if (jsonObject == null) {
                        jsonObject = new JSONObject();
                    }
                    jsonObject.put("message", errorMessage);
                    jsonObject.put("errorMessage", errorMessage);
                    jsonObject.put("error", errorCode);
                    callback.sendJSONResponse(jsonObject);
                }
            });
        } else {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        }

    }

    @ActionFilter
    @Remote
    @ThreadType(ExecutorType.UI)
    public void hideSku(@BindingNode(Page.class) Page page,
                      @BindingCallback final BridgeCallback callback) {
        // hideSku needs no request parameters and looks up the proxy the same way as showSku.
        IEBizProxy eBizProxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (eBizProxy != null) {
            // The application context from RVEnvironmentService is passed here, not the page's
            // activity.
            eBizProxy.hideSKU(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), new IEBizProxy.ConfirmOrderCallback() {
                @Override
                public void onResult(String errorCode, String errorMessage, JSONObject jsonObject) {
                    // Unlike showSku, the proxy's jsonObject is dropped; only the three error
                    // fields are sent back.
                    JSONObject response = new JSONObject();
                    response.put("message", errorMessage);
                    response.put("errorMessage", errorMessage);
                    response.put("error", errorCode);
                    callback.sendJSONResponse(response);
                }
            });
        } else {
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
