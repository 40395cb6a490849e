/*
 * Dispatches module calls from Weex by method name to handlers backed by the live API
 * implementation. The close, open and render handlers post their work to the Weex instance's UI
 * thread and return a handled result immediately, before that work runs. Those handlers find their
 * container through getContainer, which climbs the view tree from the instance's container view to
 * the nearest DWPenetrateFrameLayout and asks ContainerManager for the container bound to that
 * layout.
 */
package com.taobao.pelrerix_opensdk.live.weex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.mediaplatform.ILiveApi;
import com.taobao.gardelix.framework.mediaplatform.LiveApiImpl;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.utils.JsonUtils;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.DWPenetrateFrameLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKInstance.ModuleInterceptResult;
import com.taobao.weex.WXSDKManager;

import java.util.Map;

/**
 * 提供给weex的API
 */
public class PelreRixWeexModuleCompat {
    private ILiveApi mApi = new LiveApiImpl();

    private WXSDKInstance mWXSDKInstance;

    public PelreRixWeexModuleCompat(WXSDKInstance instance) {
        mWXSDKInstance = instance;
    }
    /**
     * Unrecognised method names return null, meaning the call is not intercepted.
     * getLiveDetailData expects a callback id string as its first argument, and openWebViewLayer
     * expects a JSON object.
     */
    public ModuleInterceptResult CallModuleMethod(String method, JSONArray arguments, JSONObject options) {
        if (method.equals("closeWebViewLayer")) {
            return closeWebViewLayer();
        } else if (method.equals("getLiveDetailData")) {
            return getLiveDetailData((String)arguments.get(0));
        } else if (method.equals("openWebViewLayer")) {
            return openWebViewLayer(arguments.getJSONObject(0));
        } else if (method.equals("renderSuccess")) {
            return renderSuccess();
        }
        return null;
    }

    /**
     * The callback receives the data parsed into a map, or null when the API returns empty or null
     * data; the call is reported as handled in both cases.
     */
    public ModuleInterceptResult getLiveDetailData(String callback) {
        String data = mApi.getLiveDetailData();
        if (!TextUtils.isEmpty(data)) {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, JsonUtils.jsonToMap(data));
        } else {
            WXSDKManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callback, null);
        }
        return new ModuleInterceptResult(true, null);
    }

    public ModuleInterceptResult closeWebViewLayer() {
        // On the UI thread, observers of the close event are notified before the container is
        // asked to close.
        mWXSDKInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_weex_close");
                mApi.closeWebViewLayer(getContainer());
            }
        });
        return new ModuleInterceptResult(true, null);
    }

    public ModuleInterceptResult openWebViewLayer(final JSONObject options) {
        mWXSDKInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The options are serialised to a JSON string and parsed back into a
                // string-to-string map when the Runnable runs, not when the call arrives.
                Map<String, String> optionsMap = JSONObject.parseObject(options.toJSONString(), new TypeReference<Map<String, String>>(){});
                mApi.openWebViewLayer(getContainer(), optionsMap);
            }
        });
        return new ModuleInterceptResult(true, null);
    }

    public ModuleInterceptResult renderSuccess() {
        mWXSDKInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mApi.renderSuccess(getContainer());
            }
        });
        return new ModuleInterceptResult(true, null);
    }

    // 向上查找所在的 DWPenetrateFrameLayout 对应的容器
    private BaseContainer2 getContainer() {
        // The loop ends at the first DWPenetrateFrameLayout found. It returns null when the
        // container view is null or when a parent is not a View (the top of the hierarchy);
        // callers then pass a null container to the API.
        View view = mWXSDKInstance.getContainerView();
        while (view == null || !(view instanceof DWPenetrateFrameLayout)) {
            if (view == null) {
                return null;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }

        // The lookup may also give null when no container is registered for this layout.
        return ContainerManager.getInstance().findContainerByLayout((DWPenetrateFrameLayout) view);
    }
}
