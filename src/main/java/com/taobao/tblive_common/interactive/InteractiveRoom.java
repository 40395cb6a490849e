/*
 * Per-activity holder that turns a parsed interactive message into a rendered component and
 * forwards lifecycle calls to the components it created. render picks the url entry for the
 * current business code, falling back to "default". Depending on the url type, it builds a Weex or
 * H5 component or sends a local broadcast. It then feeds a built component its data and asks it to
 * render. resume, pause and destroy walk the component list. The static block registers the JS
 * bridge plugin and the Weex module once, when the class loads.
 */
package com.taobao.tblive_common.interactive;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.component.DWLiveRenderListener;
import com.taobao.tblive_common.interactive.component.h5.DWH5Component;
import com.taobao.tblive_common.interactive.component.h5.TBDWInteractiveApiPlugin;
import com.taobao.pelrerix_common.interactive.component.weex.DWWXComponent;
import com.taobao.pelrerix_common.interactive.component.weex.TaoLiveInstanceModule;
import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveObject;
import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveUrl;
import com.taobao.tblive_common.interactive.utils.DWConstant;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.ArrayList;

import org.json.JSONException;

public class InteractiveRoom {

    private Activity activity;

    private DWLiveRenderListener renderListener;
    // 直播间互动component列表
    private ArrayList<DWComponent> components;

    static {
        // A WXException, which the Weex module registration can throw, is reported as an init
        // failure instead of propagating. The success count is committed only when every step
        // finishes.
        try {
            WVPluginManager.registerPlugin("TaoLiveInteractVideoWVPlugin", TBDWInteractiveApiPlugin.class, true);
            // The Weex module is registered only when the environment reports support, while the
            // plugin is registered in every case.
            if (WXEnvironment.isSupport()) {
                WXSDKEngine.registerModule("taoliveinstance", TaoLiveInstanceModule.class);
            }
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "environment_init_success", null);
        } catch (WXException e) {
            TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", "environment_init_fail", null, e.getMessage());
        }
    }

    public InteractiveRoom(Activity activity, DWLiveRenderListener renderListener) {
        this.activity = activity;
        this.renderListener = renderListener;
    }

    public void render(String msgId, DWInteractiveObject interactiveObject) {
        // A null object is reported to the listener, if one is set, and nothing is created.
        if (interactiveObject == null) {
            if (renderListener != null) {
                renderListener.onRenderFailed("interactiveObject is null");
            }
            return;
        }
        // A null url map returns at once, and neither success nor failure reaches the listener.
        if (interactiveObject.urlMap != null) {
            // Example: with business code "shop" and a map holding only "default", the first
            // lookup misses and the second picks the default entry.
            DWInteractiveUrl url = interactiveObject.urlMap.get(InteractiveCenter.getBizCode());
            if (url == null) {
                url = interactiveObject.urlMap.get("default");
            }

            DWComponent component = null;
            if (url != null) {
                if (DWConstant.WEEX.equals(url.type)) {
                    component = new DWWXComponent(activity);
                } else if (DWConstant.LIVE_H5.equals(url.type)) {
                    // This type builds no component: urlV2 is broadcast locally as both the event
                    // and param extras. Because component stays null, the failure callback below
                    // still fires.
                    String popId = url.urlV2;
                    if (!TextUtils.isEmpty(popId)) {
                        Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                        intent.putExtra("event", popId);
                        intent.putExtra("param", popId);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    }

                } else if (DWConstant.H5.equals(url.type)){
                    component = new DWH5Component(activity);
                }

                // Created on the first matched url, so it is null until then; resume, pause and
                // destroy check for that.
                if (components == null) {
                    components = new ArrayList<>();
                }
                if (component != null) {
                    components.add(component);
                }
            }
            if (component != null) {
                // msgId is written into the message data before setData, so the component also
                // sees it in its payload. A JSONException only prints a trace, and rendering
                // continues.
                if (interactiveObject.jsData != null) {
                    try {
                        interactiveObject.jsData.put("msgId", msgId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Listener, url, data, UT params and msgId are all set before renderView, which
                // must come last.
                component.setIDWLiveRenderListener(renderListener);
                component.setInteractiveUrl(url);
                component.setData(interactiveObject.jsData);
                component.setUTParams(interactiveObject.utParams);
                component.setMsgId(msgId);
                component.renderView();
            } else {
                // Reached when no url entry matched or the url type does not build a component.
                if (renderListener != null) {
                    renderListener.onRenderFailed("render error");
                }
            }
        }
    }

    public void resume() {
        if (components != null) {
            for (DWComponent component : components) {
                component.resume();
            }
        }
    }

    public void pause() {
        if (components != null) {
            for (DWComponent component : components) {
                component.pause();
            }
        }
    }

    public void destroy() {
        if (components != null) {
            for (DWComponent component : components) {
                component.destroy();
            }
            // Emptying after destroy lets a later render on the same room start a fresh list.
            components.clear();
        }
    }
}
