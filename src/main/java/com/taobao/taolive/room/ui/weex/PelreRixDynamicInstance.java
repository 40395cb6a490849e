/*
 * Wraps one PelreRixWeexContainer and passes setup, rendering, key handling and lifecycle calls
 * through to it. At class load the static block registers the "pelrerix" and AR-try modules and
 * the "push" component, records whether that worked, and then registers the AppLink module. Render
 * calls also merge the page data into mUtParams, which getUtParams exposes. onVisible and
 * onInvisible turn container visibility into global Weex events for the page.
 */
package com.taobao.taolive.room.ui.weex;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;

import android.content.Context;
import android.view.KeyEvent;

import com.taobao.android.evocation.AppLink;
import com.taobao.taolive.room.mediaplatform.container.weex.PelreRixArTryWeexModule;
import com.taobao.taolive.room.mediaplatform.container.weex.PelreRixWeexModule;
import com.taobao.taolive.room.mediaplatform.container.weex.WeexContainer;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播 weex包装类
 * 该类做为一个中间角色，整合TBLiveWeexContainer和WeexContainer为一个实例提供外面调用
 */
public class PelreRixDynamicInstance {
    /**
     * Collects every data map passed to render or renderWithConfig; a later key overwrites an
     * earlier one, and the shown code never clears it.
     */
    private Map<String, String> mUtParams;
    private PelreRixWeexContainer mRootContainer;
    private Context mContext;

    static {
        // Runs once, before any instance exists. A WXException from any registration skips the
        // rest and is tracked as isSuccess false.
        try {
            WXSDKEngine.registerModule("pelrerix", PelreRixWeexModule.class);
            // Pages that use the "push" tag get a PelreRixComponent.
            WXSDKEngine.registerComponent("push", PelreRixComponent.class);
            WXSDKEngine.registerModule(PelreRixArTryWeexModule.NAME, PelreRixArTryWeexModule.class);
            Map<String, String> properties = new HashMap<>();
            properties.put("isSuccess", "true");
            TrackUtils.trackBtnWithExtras("registerModule", properties);
        } catch (WXException e) {
            e.printStackTrace();
            Map<String, String> properties = new HashMap<>();
            properties.put("isSuccess", "false");
            TrackUtils.trackBtnWithExtras("registerModule", properties);
        }
        try {
            // Kept in its own try, so any Throwable here is swallowed and cannot affect the
            // registrations above.
            AppLink.registerWXModule();
        } catch (Throwable throwable) {
        }
    }

    public PelreRixDynamicInstance(Context context) {
        String componentName = "PelreRixDynamicInstance";
        TLiveAdapter.getInstance().getTLogAdapter().logd(componentName, "PelreRixDynamicInstance init");
        mContext = context;
        mUtParams = new HashMap<>();
        // The container gets a back-reference to this wrapper along with the context.
        mRootContainer = new PelreRixWeexContainer(mContext, this);
    }

    public void setWXAnalyzerDelegate(TLiveWXAnalyzerDelegate wxAnalyzerDelegate) {
        if (mRootContainer != null) {
            mRootContainer.setWXAnalyzerDelegate(wxAnalyzerDelegate);
        }
    }

    public void setWeexContainer(WeexContainer container) {
        mRootContainer.setWeexContainer(container);
    }

    public void setRenderListener(ITBLiveRenderListener renderListener) {
        mRootContainer.setRenderListener(renderListener);
    }

    public void setTemplateRenderListener(ITBLiveWXTemplateRenderListener templateRenderListener) {
        mRootContainer.setTemplateRenderListener(templateRenderListener);
    }

    public Map<String, String> getUtParams() {
        return mUtParams;
    }

    public void setWidth(int width) {
        mRootContainer.setWidth(width);
    }

    public void setHeight(int height) {
        mRootContainer.setHeight(height);
    }

    public void render(String url, Map<String, String> data) {
        // Data is merged before rendering; a null map renders without changing mUtParams.
        if (data != null) {
            mUtParams.putAll(data);
        }
        mRootContainer.render(url, data);
    }

    public void renderWithConfig(String url, Map<String, String> data, WXRenderStrategy strategy) {
        if (data != null) {
            mUtParams.putAll(data);
        }
        mRootContainer.renderWithConfig(url, data, strategy);
    }

    public void fireGlobalEvent(String event, Map<String, Object> data) {
        if (mRootContainer != null) {
            mRootContainer.fireGlobalEvent(event, data);
        }
    }

    public void destroy() {
        if (mRootContainer != null) {
            mRootContainer.destroy();
        }
    }

    public void onVisible() {
        // The replace produces "PelreRixWeex.Event.container.show", which is the global event name
        // the Weex page listens for.
        String wxEventKey = "PelreRixWVPlugin.Event.container.show".replace("PelreRixWVPlugin", "PelreRixWeex");
        fireGlobalEvent(wxEventKey, null);
    }

    /**
     * 失去焦点
     */
    public void onInvisible() {
        // The replace produces "PelreRixWeex.Event.container.hide" for the same reason.
        String wxEventKey = "PelreRixWVPlugin.Event.container.hide".replace("PelreRixWVPlugin", "PelreRixWeex");
        fireGlobalEvent(wxEventKey, null);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The container decides whether the key is consumed, and this returns its answer
        // unchanged.
        return mRootContainer.onKeyDown(keyCode, event);
    }
}
