/*
 * Keeps process-wide interactive settings (business code, default URL, adapters) and a registry
 * that maps each room id to its TBDWLiveInstance, all in static fields. notify() counts each
 * incoming message with the app monitor and parses it through DWProtocolParser. It then passes the
 * parsed object to the instance registered for that room, which builds and renders the component.
 * resume(), pause() and destroy() pass the lifecycle call on to every registered instance. init()
 * should run before getBizCode() is relied on, since an unset code falls back to "default".
 */
package com.taobao.alilive.interactive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.alilive.interactive.adapter.DefaultH5RenderAdapter;
import com.taobao.alilive.interactive.adapter.DefaultWebViewAdapter;
import com.taobao.alilive.interactive.adapter.IH5RenderAdapter;
import com.taobao.alilive.interactive.adapter.INavAdapter;
import com.taobao.alilive.interactive.adapter.IWebViewAdapter;
import com.taobao.alilive.interactive.protocol.DWInteractiveObject;
import com.taobao.alilive.interactive.protocol.DWProtocolParser;
import com.taobao.alilive.interactive.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class TBDWInteractiveCenter {

    /**
     * Entries are added only by register() and removed by unregister() or by destroy().
     * Registering a second instance under the same room replaces the first one without destroying
     * it.
     */
    private static HashMap<String, TBDWLiveInstance> sLiveInstanceMap = new HashMap<>(); // key: String 直播间Id   value:  TBDWLiveInstance 互动容器
    private static String sBizCode;
    /**
     * The Context is held weakly, so the center does not by itself keep it from being collected;
     * destroy() drops the reference.
     */
    private static WeakReference<Context> sContext;
    private static IH5RenderAdapter sH5RenderAdapter;
    private static IWebViewAdapter sWebViewAdapter;
    private static INavAdapter sNavAdapter;
    private static String sDefaultUrl;

    public static String getBizCode() {
        // An empty or unset code becomes "default", the same key createComponent() falls back to
        // in a URL map. For example, init(ctx, "") makes this return "default".
        return TextUtils.isEmpty(sBizCode) ? "default" : sBizCode;
    }

    public static String getDefaultUrl() {
        return sDefaultUrl;
    }

    public static void init(Context context, String bizcode) {
        init(context, bizcode, null);
    }

    /**
     * Each call overwrites all three values, so the two-argument init() resets a default URL set
     * earlier back to null.
     */
    public static void init(Context context, String bizcode, String defaultUrl) {
        sBizCode = bizcode;
        sContext = new WeakReference<Context>(context);
        sDefaultUrl = defaultUrl;
    }

    /**
     * 获取WebView适配器
     * @return
     */
    public static IWebViewAdapter getWebViewAdapter() {
        // Created lazily on first use and cached until destroy() clears it.
        if (sWebViewAdapter == null) {
            sWebViewAdapter = new DefaultWebViewAdapter();
        }
        return sWebViewAdapter;
    }

    /**
     * 获取渲染适配器
     * @return
     */
    public static IH5RenderAdapter getH5RenderAdapter() {
        // While no adapter is stored, each call returns a new DefaultH5RenderAdapter without
        // keeping it.
        if (sH5RenderAdapter == null) {
            return new DefaultH5RenderAdapter();
        }
        return sH5RenderAdapter;
    }

    /**
     * 设置导航适配器
     * @param navAdapter
     */
    public static void setNavAdapter(INavAdapter navAdapter) {
        sNavAdapter = navAdapter;
    }

    /**
     * 获取导航适配器
     * @return
     */
    public static INavAdapter getNavAdapter() {
        // Returns null until setNavAdapter() is called, and again after destroy().
        return sNavAdapter;
    }

    /**
     * 注册直播实例
     * @param roomId
     * @param instance
     */
    public static void register(String roomId, TBDWLiveInstance instance) {
        // An empty id or a null instance is logged and ignored, leaving the registry unchanged.
        if (TextUtils.isEmpty(roomId) || instance == null) {
            Log.e("TBDWInteractiveCenter", "enterLiveInteractiveRoom >>> roomId||instance can not be null, enter interactive room failed.");
            return;
        }
        sLiveInstanceMap.put(roomId, instance);
    }

    /**
     * 注销直播互动实例
     * @param roomId
     */
    public static void unregister(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        TBDWLiveInstance instance = sLiveInstanceMap.get(roomId);
        if (instance != null) {
            // The instance is destroyed before its entry is removed, so its components are torn
            // down too; an unknown room id does nothing.
            instance.destroy();
            sLiveInstanceMap.remove(roomId);
        }
    }

    /**
     * 获取直播实例，和直播间绑定
     * @param roomId
     * @return
     */
    public static TBDWLiveInstance getDWLiveInstance(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        return sLiveInstanceMap.get(roomId);
    }

    /**
     * 推送交互协议
     * @param data 交互协议
     * @param roomId 直播间Id
     * @param cacheData 协议中的缓存数据
     * @return
     */
    public static boolean notify(String data, String roomId, String cacheData) {
        // Receipt is counted before parsing, so messages that fail to parse are still reported
        // here.
        TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "interactive_msg", TrackUtils.buildArgs(data));
        // A null parse result makes notify() return false with no further effect.
        DWInteractiveObject interactiveObject = DWProtocolParser.parse(data, roomId, cacheData);
        if (interactiveObject != null) {
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "interactive_parse", TrackUtils.buildArgs(data));
            // Returns true whenever parsing succeeds, even when the room id is empty or no
            // instance is registered, in which case nothing is rendered. The raw message data is
            // passed on as the msgId argument.
            if (!TextUtils.isEmpty(roomId)) {
                TBDWLiveInstance instance = getDWLiveInstance(roomId);
                if (instance != null) {
                    instance.createComponent(data, interactiveObject);
                }
            }
            return true;
        }
        return false;
    }

    public static void resume() {
        if (sLiveInstanceMap != null && !sLiveInstanceMap.isEmpty()) {
            Set<String> keys = sLiveInstanceMap.keySet();
            for (String key : keys) {
                TBDWLiveInstance instance = sLiveInstanceMap.get(key);
                if (instance != null) {
                    instance.resume();
                }
            }
        }
    }

    public static void pause() {
        if (sLiveInstanceMap != null && !sLiveInstanceMap.isEmpty()) {
            Set<String> keys = sLiveInstanceMap.keySet();
            for (String key : keys) {
                TBDWLiveInstance instance = sLiveInstanceMap.get(key);
                if (instance != null) {
                    instance.pause();
                }
            }
        }
    }

    public static void destroy() {
        // Only the context and adapters are reset; the business code and default URL keep their
        // values.
        sContext = null;
        sH5RenderAdapter = null;
        sWebViewAdapter = null;
        sNavAdapter = null;

        if (sLiveInstanceMap != null && !sLiveInstanceMap.isEmpty()) {
            Set<String> keys = sLiveInstanceMap.keySet();
            for (String key : keys) {
                TBDWLiveInstance instance = sLiveInstanceMap.get(key);
                if (instance != null) {
                    instance.destroy();
                }
            }
            // Each instance is destroyed first, then the registry is emptied, so later lookups
            // return null.
            sLiveInstanceMap.clear();
        }
    }

}
