/*
 * Turns parsed interactive messages into rendered components bound to one Activity. For each
 * message it picks the URL for the current channel, falling back to "default". It then builds a
 * Weex or H5 component, or broadcasts a PopLayer intent. Each component it builds is configured,
 * rendered and kept, so that pause, resume and destroy reach it later. A static block registers
 * the WindVane plugin and Weex module once when the class loads and reports the outcome to
 * monitoring.
 */
package com.taobao.alilive.interactive;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.alilive.interactive.component.InteractiveRenderListener;
import com.taobao.alilive.interactive.component.h5.DWH5Component;
import com.taobao.alilive.interactive.component.h5.TBDWInteractiveApiPlugin;
import com.taobao.alilive.interactive.component.weex.DWWXComponent;
import com.taobao.alilive.interactive.component.weex.TaoLiveInstanceModule;
import com.taobao.alilive.interactive.protocol.DWInteractiveObject;
import com.taobao.alilive.interactive.protocol.DWInteractiveUrl;
import com.taobao.alilive.interactive.utils.InteractiveUrlType;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.ArrayList;

import org.json.JSONException;

public class InteractiveRenderer {
    private Activity activity;
    private ArrayList<DWComponent> components;
    private InteractiveRenderListener listener;

    static {
        // The Weex module is registered only when the Weex environment is supported. A WXException
        // here is reported as an init failure instead of stopping class loading.
        try {
            WVPluginManager.registerPlugin("TaoLiveInteractVideoWVPlugin", TBDWInteractiveApiPlugin.class, true);
            if (WXEnvironment.isSupport()) {
                WXSDKEngine.registerModule("taoliveinstance", TaoLiveInstanceModule.class);
            }
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "environment_init_success", null);
        } catch (WXException e) {
            TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", "environment_init_fail", null, e.getMessage());
        }
    }

    public InteractiveRenderer(Activity activity, InteractiveRenderListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * InteractiveCenter.handleMessage passes the full message text here as msgId.
     */
    public void render(String msgId, DWInteractiveObject interactiveObject) {
        // A null object reports an error, while a null urlMap returns without rendering and
        // without any callback.
        if (interactiveObject == null) {
            if (listener != null) {
                listener.onRenderError("interactiveObject is null");
            }
            return;
        }
        if (interactiveObject.urlMap != null) {
            DWComponent component = null;
            // Example: with channel "x" and a map holding only "default", the first lookup is null
            // and the "default" entry is used.
            DWInteractiveUrl interactiveUrl = interactiveObject.urlMap.get(InteractiveCenter.getChannel());
            if (interactiveUrl == null) {
                interactiveUrl = interactiveObject.urlMap.get("default");
            }
            if (interactiveUrl != null) {
                if (InteractiveUrlType.WEEX.equals(interactiveUrl.type)) {
                    component = new DWWXComponent(activity);
                } else if (InteractiveUrlType.POPLAYER.equals(interactiveUrl.type)) {
                    // The PopLayer branch sends the URL as both event and param and creates no
                    // component. It therefore reaches the error branch below after the broadcast.
                    String url = interactiveUrl.urlV2;
                    if (!TextUtils.isEmpty(url)) {
                        Intent localIntent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                        localIntent.putExtra("event", url);
                        localIntent.putExtra("param", url);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(localIntent);
                    }
                } else if (InteractiveUrlType.H5.equals(interactiveUrl.type)) {
                    component = new DWH5Component(activity);
                }
                // The list is created on the first message that resolves a URL, even if no
                // component results.
                if (components == null) {
                    components = new ArrayList<>();
                }
                if (component != null) {
                    components.add(component);
                }
            }
            if (component != null) {
                if (interactiveObject.jsData != null) {
                    try {
                        // A JSONException while adding msgId is printed and rendering continues
                        // with the data unchanged.
                        interactiveObject.jsData.put("msgId", msgId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // All settings are applied before renderView, which comes last.
                component.setIDWLiveRenderListener(listener);
                component.setInteractiveUrl(interactiveUrl);
                component.setData(interactiveObject.jsData);
                component.setUTParams(interactiveObject.utParams);
                component.setMsgId(msgId);
                component.renderView();
            } else {
                // Reached for an unknown type, the PopLayer type, or a map with no entry for the
                // channel or "default".
                if (listener != null) {
                    listener.onRenderError("render error");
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
            // Clearing the list empties it without discarding it, so render can add new components
            // to it afterwards.
            components.clear();
        }
    }
}
