/*
 * Drives showSku with proxy stubs for the page, app, API context and bridge callback, plus a
 * registered IEBizProxy that plays the SKU panel and a monitor proxy that captures tracked
 * arguments. The fake panel echoes itemId and answers with a cancel code. The reply must therefore
 * carry the panel's data plus error and errorMessage, and tracking must pick up the app's spm and
 * the context's app id.
 */
package com.alibaba.triver.ebiz.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** The mini program's showSku opens the host's SKU panel and hands its answer back to the page. */
@RunWith(RobolectricTestRunner.class)
public class SKUBridgeExtensionTest {

    interface Answer {
        Object on(Method method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Answer answer) {
        // Every call on the proxy, including toString, equals and hashCode, goes to the answer. A
        // method with a primitive return type fails if the answer returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer.on(method, args));
    }

    @After
    public void dropTheMonitorProxy() {
        // RVProxy entries are process-wide, so the capturing monitor is cleared to keep it out of
        // later tests.
        RVProxy.set(ITriverMonitorProxy.class, null);
    }

    @Test
    public void showSkuAnswersWithThePanelsResultAndTracksTheAppsSpm() {
        final Activity activity = Robolectric.buildActivity(Activity.class).get();
        final Map<String, String> tracked = new HashMap<>();
        RVProxy.set(ITriverMonitorProxy.class, stub(ITriverMonitorProxy.class, (m, a) -> {
            // Index 5 is the args map of customAdvance, which takes the event id, the page, three
            // strings, args and extra.
            tracked.putAll((Map<String, String>) a[5]);
            return null;
        }));
        RVProxy.set(ITriverAppMonitorProxy.class, stub(ITriverAppMonitorProxy.class, (m, a) -> null));
        new ExtensionManager.Registry().registerExtensionByPoint(null, IEBizProxy.class, new IEBizProxy() {
            @Override
            public void openSKU(Activity from, JSONObject params, ConfirmOrderCallback callback) {
                assertSame(activity, from);
                JSONObject result = new JSONObject();
                // itemId 42 gives skuId sku-42, which shows the request params reached the panel.
                result.put("skuId", "sku-" + params.getString("itemId"));
                callback.onResult("SKU_CANCEL", "cancelled", result);
            }

            @Override
            public void hideSKU(android.content.Context context, ConfirmOrderCallback callback) {
            }

            @Override
            public void onInitialized() {
            }

            @Override
            public void onFinalized() {
            }
        });
        final Bundle startParams = new Bundle();
        startParams.putString("spm", "a1.b2");
        App app = stub(App.class, (m, a) -> startParams);
        Page page = stub(Page.class, (m, a) -> app);
        ApiContext apiContext = stub(ApiContext.class,
                (m, a) -> "getActivity".equals(m.getName()) ? activity : "app-1");
        final JSONObject[] answer = new JSONObject[1];
        // The reply is the first argument the bridge passes back. A one-slot array holds it
        // because the lambda can only capture effectively final locals.
        BridgeCallback callback = stub(BridgeCallback.class, (m, a) -> answer[0] = (JSONObject) a[0]);
        JSONObject params = new JSONObject();
        params.put("itemId", "42");

        new SKUBridgeExtension().showSku(params, page, apiContext, callback);

        assertEquals("sku-42", answer[0].getString("skuId"));
        assertEquals("SKU_CANCEL", answer[0].getString("error"));
        assertEquals("cancelled", answer[0].getString("errorMessage"));
        assertEquals("a1.b2", tracked.get("spm_ori"));
        assertEquals("app-1", tracked.get("trv_appid"));
    }
}
