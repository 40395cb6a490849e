/*
 * Per-topic container that turns parsed interactive objects into rendered components. On class
 * load it registers a WindVane JS plugin and, when supported, a Weex module, and reports the
 * outcome. createComponent picks the urlMap entry for the center's biz code, or else "default",
 * and by its type builds a Weex or H5 component or sends a popup broadcast. Each component it
 * builds is recorded, given the msgId and data, then rendered. pause, resume and destroy apply to
 * every recorded component.
 */
package com.taobao.tblive_common.interactive;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.component.IDWLiveRenderListener;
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

/**
 * 每一个TBDWLiveInstance实例，都代表着一场互动直播，
 * 直播推流app进入直播页面，创建一个TBDWLiveInstance实例，
 * 注册插件，注册模块等,为这场互动直播创建容器，方便提供对外的接口。
 */
public class TBDWLiveInstance {

    /**
     * Used to construct components and to get the LocalBroadcastManager for popup broadcasts.
     */
    private Activity mContext;
    /**
     * May be null. Error callbacks check for null, and each component receives it as its render
     * listener.
     */
    private IDWLiveRenderListener mIDWLiveRenderListener;

    /**
     * Created lazily on the first matched URL entry and null before that, which is why the
     * lifecycle methods check for null. Components stay in the list until destroy.
     */
    private ArrayList<DWComponent> mDWComponents;

    static {
        // Runs once when the class loads, before the first instance is constructed. Only
        // WXException is caught, which leads to the failure event. When Weex is unsupported, the
        // module is skipped but success is still reported.
        try {
            //尽早注册JSAPI插件
            WVPluginManager.registerPlugin("TaoLiveInteractVideoWVPlugin", TBDWInteractiveApiPlugin.class, true);
            if (WXEnvironment.isSupport()) {
                WXSDKEngine.registerModule("taoliveinstance", TaoLiveInstanceModule.class);
            }
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "environment_init_success",null);
        } catch (WXException e) {
            TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", "environment_init_fail",null,e.getMessage());
        }
    }

    public TBDWLiveInstance(Activity context, IDWLiveRenderListener listener) {
        mContext = context;
        mIDWLiveRenderListener = listener;
    }

    /**
     * 创建Component
     */
    public void createComponent(String msgId, DWInteractiveObject interactiveObject) {
        // A null object is reported through onRenderError before returning.
        if (interactiveObject == null) {
            if (mIDWLiveRenderListener != null) {
                mIDWLiveRenderListener.onRenderError("interactiveObject is null");
            }
            return;
        }
        //选取format的顺序，如果能拿到对应业务的format规则，则选取对应规则，否则选择default的
        if (interactiveObject.urlMap != null) {
            // For example, with biz code "x" and a urlMap holding only "default", the lookup of
            // "x" gives null and the "default" entry is used. A null urlMap returns without any
            // callback.
            DWInteractiveUrl interactiveUrl = interactiveObject.urlMap.get(TBDWInteractiveCenter.getBizCode());
            if (interactiveUrl == null) {
                interactiveUrl = interactiveObject.urlMap.get("default");
            }
            DWComponent dwComponent = null;
            if (interactiveUrl != null) {
                // LIVE_H5 builds no component. It only broadcasts urlV2 as both event and param,
                // so it then ends in the "render error" callback below.
                if (DWConstant.WEEX.equals(interactiveUrl.type)) {
                    //创建WXComponent
                    dwComponent = new DWWXComponent(mContext);
                } else if (DWConstant.LIVE_H5.equals(interactiveUrl.type)) {
                    //popLayer
                    String vote = interactiveUrl.urlV2;
                    if (!TextUtils.isEmpty(vote)) {
                        Intent mIntent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                        mIntent.putExtra("event", vote);
                        mIntent.putExtra("param", vote);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    }
                } else if (DWConstant.H5.equals(interactiveUrl.type)) {
                    //创建H5Component
                    dwComponent = new DWH5Component(mContext);
                }
                // The list is created even when no component is built.
                if (mDWComponents == null) {
                    mDWComponents = new ArrayList<>();
                }
                if (dwComponent != null) {
                    mDWComponents.add(dwComponent);
                }
            }
            // No component results when there is no URL entry, when the type is unknown, or when
            // the type is LIVE_H5.
            if (dwComponent != null) {
                //msgId信息添加至jsData中，方便互动页面回调
                if (interactiveObject.jsData != null) {
                    try {
                        // Adds msgId so the page can identify its message. A JSONException is only
                        // printed, and rendering continues.
                        interactiveObject.jsData.put("msgId", msgId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Every setter runs before renderView, so the component already has its listener,
                // URL, data, UT params and msgId when it renders.
                dwComponent.setIDWLiveRenderListener(mIDWLiveRenderListener);
                dwComponent.setInteractiveUrl(interactiveUrl);
                dwComponent.setData(interactiveObject.jsData);
                dwComponent.setUTParams(interactiveObject.utParams);
                dwComponent.setMsgId(msgId);
                dwComponent.renderView();
            } else {
                if (mIDWLiveRenderListener != null) {
                    mIDWLiveRenderListener.onRenderError("render error");
                }
            }
        }
    }

    /**
     * 恢复所有可见的（还未被销毁的）互动页面、动画及客户端组件，供调用方生命周期中调用。
     */
    public void resume() {
        if (mDWComponents != null) {
            for (DWComponent component : mDWComponents) {
                component.resume();
            }
        }
    }

    /**
     * 暂停所有互动页面、动画及客户端组件。供调用方生命周期中调用。
     */
    public void pause() {
        if (mDWComponents != null) {
            for (DWComponent component : mDWComponents) {
                component.pause();
            }
        }
    }

    /**
     * 销毁一场互动直播
     */
    public void destroy() {
        if (mDWComponents != null) {
            for (DWComponent component : mDWComponents) {
                component.destroy();
            }
            // Clearing the list keeps later resume or pause calls off destroyed components and
            // lets this instance be reused.
            mDWComponents.clear();
        }
    }

}
