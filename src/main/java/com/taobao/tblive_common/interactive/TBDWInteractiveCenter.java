/*
 * Static registry that maps topics to TBDWLiveInstance objects and holds the global biz code,
 * default URL, weak context and adapter slots. notify parses message data with DWProtocolParser,
 * reports monitoring events, and passes the parsed object to the instance registered for its
 * topic. pause, resume and destroy are applied to every registered instance. destroy also clears
 * the adapters and the map, so init and register must be called again before notify can render
 * anything.
 */
package com.taobao.tblive_common.interactive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.interactive.adapter.DefaultH5RenderAdapter;
import com.taobao.tblive_common.interactive.adapter.DefaultWebViewAdapter;
import com.taobao.tblive_common.interactive.adapter.IH5RenderAdapter;
import com.taobao.tblive_common.interactive.adapter.INavAdapter;
import com.taobao.tblive_common.interactive.adapter.IWebViewAdapter;
import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveObject;
import com.taobao.tblive_common.interactive.protocol.DWProtocolParser;
import com.taobao.tblive_common.interactive.utils.TrackUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 互动组件管理中心
 */
public class TBDWInteractiveCenter {

    //业务线bizCode
    private static String sBizCode;

    /**
     * Keyed by topic. Registering the same topic again replaces the old instance without
     * destroying it.
     */
    private static HashMap<String, TBDWLiveInstance> sLiveInstanceMap = new HashMap<>();
    /**
     * Weak, so the center does not keep the context alive. destroy sets it to null.
     */
    private static WeakReference<Context> sContext;
    private static IWebViewAdapter sWebViewAdapter;
    private static IH5RenderAdapter sH5RenderAdapter;
    private static INavAdapter sNavAdapter;

    private static String sDefaultUrl;

    /**
     * Returns "default" when the code is unset or empty, which is the same fallback key
     * createComponent uses in urlMap.
     */
    public static String getBizCode() {
        if (!TextUtils.isEmpty(sBizCode)) {
            return sBizCode;
        } else {
            return "default";
        }
    }

    public static String getDefaultUrl(){
        return sDefaultUrl;
    }

    /**
     * 初始化
     */
    public static void init(Context context, String bizCode, String defaultUrl) {
        // Each call overwrites the biz code, context and default URL. destroy later resets only
        // the context.
        sBizCode = bizCode;
        sContext = new WeakReference<>(context);
        sDefaultUrl = defaultUrl;
    }

    /**
     * 获取WebView适配器，未设置时使用默认实现
     */
    public static IWebViewAdapter getWebViewAdapter() {
        // Built lazily and cached until destroy sets it back to null.
        if (sWebViewAdapter == null) {
            sWebViewAdapter = new DefaultWebViewAdapter();
        }
        return sWebViewAdapter;
    }

    /**
     * 获取H5适配器，未设置时返回默认实现
     */
    public static IH5RenderAdapter getH5RenderAdapter() {
        // Unlike the WebView adapter, a new default is created on every call while the slot is
        // unset.
        return sH5RenderAdapter == null ? new DefaultH5RenderAdapter() : sH5RenderAdapter;
    }

    /**
     * 设置全局页面导航适配器
     */
    public static void setNavAdapter(INavAdapter navAdapter) {
        sNavAdapter = navAdapter;
    }

    /**
     * 获取导航适配器
     */
    public static INavAdapter getNavAdapter() {
        // Returns null before setNavAdapter is called and after destroy.
        return sNavAdapter;
    }

    /**
     * 注册互动消息通道
     */
    public static void register(String topic, TBDWLiveInstance camInstance) {
        // An empty topic or null instance is logged and ignored, leaving the map unchanged.
        if (TextUtils.isEmpty(topic) || camInstance == null) {
            Log.e("TBDWInteractiveCenter", "enterLiveInteractiveRoom >>> roomId||instance can not be null, enter interactive room failed.");
        } else {
            sLiveInstanceMap.put(topic, camInstance);
        }
    }

    /**
     * 根据topic，获取注册后的TBDWLiveInstance实例
     */
    public static TBDWLiveInstance getDWLiveInstance(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return null;
        }
        return sLiveInstanceMap.get(topic);
    }

    /**
     * 消息通知
     */
    public static boolean notify(String msgId, String topic, String data) {
        // "interactive_msg" is reported for every call. "interactive_parse" is reported only when
        // parsing succeeds.
        TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "interactive_msg", TrackUtils.buildArgs(msgId));
        DWInteractiveObject interactiveObject = DWProtocolParser.parse(msgId, topic, data);
        // The return value only reflects parsing. It is true even when no instance is registered
        // for the topic and nothing renders.
        if (interactiveObject != null) {
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "interactive_parse", TrackUtils.buildArgs(msgId));
            if (!TextUtils.isEmpty(topic)) {
                TBDWLiveInstance camInstance = TBDWInteractiveCenter.getDWLiveInstance(topic);
                if (camInstance != null) {
                    camInstance.createComponent(msgId, interactiveObject);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 恢复所有可见的（还未被销毁的）互动页面、动画及客户端组件。
     */
    public static void resume() {
        // An empty map returns early. Otherwise each instance resumes its own components.
        if (sLiveInstanceMap == null || sLiveInstanceMap.isEmpty()) {
            return;
        }
        for (String topic : sLiveInstanceMap.keySet()) {
            TBDWLiveInstance instance = sLiveInstanceMap.get(topic);
            if (instance != null) {
                instance.resume();
            }
        }
    }

    /**
     * 暂停所有互动页面、动画及客户端组件。
     */
    public static void pause() {
        if (sLiveInstanceMap == null || sLiveInstanceMap.isEmpty()) {
            return;
        }
        for (String topic : sLiveInstanceMap.keySet()) {
            TBDWLiveInstance instance = sLiveInstanceMap.get(topic);
            if (instance != null) {
                instance.pause();
            }
        }
    }

    /**
     * 销毁注册的互动组件
     */
    public static void destroy() {
        // Adapters are reset first. Afterwards getWebViewAdapter rebuilds a default, while
        // getNavAdapter returns null until it is set again.
        sContext = null;
        sH5RenderAdapter = null;
        sWebViewAdapter = null;
        sNavAdapter = null;
        if (sLiveInstanceMap == null || sLiveInstanceMap.isEmpty()) {
            return;
        }
        for (String topic : sLiveInstanceMap.keySet()) {
            TBDWLiveInstance instance = sLiveInstanceMap.get(topic);
            if (instance != null) {
                instance.destroy();
            }
        }
        // Cleared after each instance is destroyed, so later registrations start from an empty
        // map. sBizCode and sDefaultUrl are kept.
        sLiveInstanceMap.clear();
    }

}
