/*
 * Per-room container that turns parsed interactive objects into rendering components and keeps
 * every created component for lifecycle calls. The URL entry matching the business code, or else
 * the "default" entry, decides by its type whether a Weex component or an H5 component is built,
 * or whether a local broadcast is sent. Each new component gets the listener, URL, data, tracking
 * params and message id before renderView(). Loading the class registers the bridge plugin and the
 * Weex module.
 */
package com.taobao.alilive.interactive;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.alilive.interactive.component.IDWLiveRenderListener;
import com.taobao.alilive.interactive.component.h5.DWH5Component;
import com.taobao.alilive.interactive.component.h5.TBDWInteractiveApiPlugin;
import com.taobao.alilive.interactive.component.weex.DWWXComponent;
import com.taobao.alilive.interactive.component.weex.TaoLiveInstanceModule;
import com.taobao.alilive.interactive.protocol.DWInteractiveObject;
import com.taobao.alilive.interactive.protocol.DWInteractiveUrl;
import com.taobao.alilive.interactive.utils.DWConstant;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.ArrayList;

import org.json.JSONException;

public class TBDWLiveInstance {

    private Activity mContext;
    private IDWLiveRenderListener mIDWLiveRenderListener;
    private ArrayList<DWComponent> mDWComponents;

    static {
        // Runs once when the class loads. Only WXException is caught; success or failure is
        // reported to the app monitor.
        try {
            WVPluginManager.registerPlugin("TaoLiveInteractVideoWVPlugin", TBDWInteractiveApiPlugin.class, true); //注册插件
            //初始化Weex引擎的时候注册自定义Module
            if (WXEnvironment.isSupport()) {
                WXSDKEngine.registerModule("taoliveinstance", TaoLiveInstanceModule.class);
            }
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "environment_init_success", null);
        } catch (WXException e) {
            TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", "environment_init_fail", null, e.getMessage());
        }
    }

    public TBDWLiveInstance(Activity context, IDWLiveRenderListener listener) {
        this.mContext = context;
        this.mIDWLiveRenderListener = listener;
    }

    public void createComponent(String msgId, DWInteractiveObject interactiveObject) {
        if (interactiveObject == null) {
            if (mIDWLiveRenderListener != null) {
                mIDWLiveRenderListener.onRenderError("interactiveObject is null");
            }
            return;
        }
        DWComponent component = null;
        // A null URL map makes the method return without calling the listener.
        if (interactiveObject.urlMap != null) {
            String code = TBDWInteractiveCenter.getBizCode();
            DWInteractiveUrl interactiveUrl = interactiveObject.urlMap.get(code);
            // Example: with business code "shop" and a map holding only "default", the "default"
            // entry is used.
            if (interactiveUrl == null) {
                interactiveUrl = interactiveObject.urlMap.get("default"); // 默认Url
            }
            if (interactiveUrl != null) {
                if (DWConstant.WEEX.equals(interactiveUrl.type)) {
                    component = new DWWXComponent(mContext);
                } else if(DWConstant.LIVE_H5.equals(interactiveUrl.type)) {
                    // This type builds no component. It broadcasts the URL locally as both extras,
                    // and because the component stays null the listener still receives "render
                    // error" below.
                    String url = interactiveUrl.urlV2;
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                        intent.putExtra("event", url);
                        intent.putExtra("param", url);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                } else if (DWConstant.H5.equals(interactiveUrl.type)) {
                    component = new DWH5Component(mContext);
                }

                // The list is created as soon as a URL entry is found, even if no component
                // results.
                if (mDWComponents == null) {
                    mDWComponents = new ArrayList<>();
                }
                if (component != null) {
                    mDWComponents.add(component);
                }
            }
            // If neither the business code nor "default" has an entry, component is null and the
            // listener gets "render error".
            if (component != null) {
                if(interactiveObject.jsData != null){
                    try {
                        // The message id is added to the JS data before it is handed over; a
                        // JSONException is printed and rendering goes on.
                        interactiveObject.jsData.put("msgId",msgId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // All setters run before renderView(), so the component renders with its listener,
                // URL and data already set.
                component.setIDWLiveRenderListener(mIDWLiveRenderListener);
                component.setInteractiveUrl(interactiveUrl);
                component.setData(interactiveObject.jsData);
                component.setUTParams(interactiveObject.utParams);
                component.setMsgId(msgId);
                component.renderView();
            } else {
                if (mIDWLiveRenderListener != null) {
                    mIDWLiveRenderListener.onRenderError("render error");
                }
            }
        }

    }

    public void resume() {
        if (mDWComponents != null) {
            for(DWComponent component : mDWComponents) {
               component.resume();
            }
        }
    }

    public void pause() {
        if (mDWComponents != null) {
            for(DWComponent component : mDWComponents) {
                component.pause();
            }
        }
    }

    public void destroy() {
        if (mDWComponents != null) {
            for(DWComponent component : mDWComponents) {
                component.destroy();
            }
            // Emptying the list makes later resume() and pause() calls do nothing; new components
            // can still be created afterwards.
            mDWComponents.clear();
        }
    }
}
