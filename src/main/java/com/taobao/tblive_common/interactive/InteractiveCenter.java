/*
 * Static registry and dispatch point for interactive rooms keyed by room id. init stores the
 * business code, the ttid and a weak context. dispatchMessage records monitor counts, parses the
 * message data and hands the parsed object to the room registered under the given id. resumeAll,
 * pauseAll and destroyAll pass lifecycle calls to every registered room. destroyAll also drops the
 * context, the listener and the cached web helpers before emptying the map. All state is static,
 * so every caller in the process shares it.
 */
package com.taobao.tblive_common.interactive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.pelrerix_common.interactive.protocol.DWInteractiveObject;
import com.taobao.tblive_common.interactive.protocol.DWProtocolParser;
import com.taobao.tblive_common.interactive.utils.TrackUtils;
import com.taobao.tblive_common.interactive.webview.DefaultWebLayerOpener;
import com.taobao.tblive_common.interactive.webview.DefaultWebViewFactory;
import com.taobao.tblive_common.interactive.webview.InteractiveEventListener;
import com.taobao.tblive_common.interactive.webview.WebLayerOpener;
import com.taobao.tblive_common.interactive.webview.WebViewFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InteractiveCenter {

    /**
     * Held weakly so this static holder does not keep the context alive; init sets it and
     * destroyAll clears it.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Maps room id to room; registering again under the same id replaces the earlier room without
     * destroying it.
     */
    private static HashMap<String, InteractiveRoom> rooms = new HashMap<>();

    private static InteractiveEventListener eventListener;

    /**
     * Returns "default" when init never ran or got an empty code. InteractiveRoom uses this value
     * as the first key into a message's url map.
     */
    public static String getBizCode() {
        if (!TextUtils.isEmpty(bizCode)) {
            return bizCode;
        }
        return "default";
    }

    /**
     * Null until init has run, and init may also store null.
     */
    public static String getTtid() {
        return ttid;
    }

    private static WebViewFactory webViewFactory;
    private static WebLayerOpener webLayerOpener;

    private static String bizCode;

    private static String ttid;

    public static void init(Context context, String bizCode, String ttid) {
        InteractiveCenter.bizCode = bizCode;
        contextRef = new WeakReference<>(context);
        InteractiveCenter.ttid = ttid;
    }

    /**
     * Lazily creates and caches a DefaultWebViewFactory; destroyAll resets the cache, so the next
     * call builds a new one.
     */
    public static WebViewFactory getWebViewFactory() {
        if (webViewFactory == null) {
            webViewFactory = new DefaultWebViewFactory();
        }
        return webViewFactory;
    }

    /**
     * Reads the field once into a local. When it is null, each call returns a new
     * DefaultWebLayerOpener and stores nothing.
     */
    public static WebLayerOpener getWebLayerOpener() {
        WebLayerOpener opener = webLayerOpener;
        return opener == null ? new DefaultWebLayerOpener() : opener;
    }

    public static void setEventListener(InteractiveEventListener listener) {
        eventListener = listener;
    }

    public static InteractiveEventListener getEventListener() {
        return eventListener;
    }

    /**
     * 注册InteractiveRoom到对应的直播间
     * @param roomId
     * @param instance
     */
    public static void registerRoom(String roomId, InteractiveRoom instance) {
        // An empty id or a null room is logged and ignored, and any existing entry for that id
        // stays in place.
        if (TextUtils.isEmpty(roomId) || instance == null) {
            Log.e("TBDWInteractiveCenter", "enterLiveInteractiveRoom >>> roomId||instance can not be null, enter interactive room failed.");
            return;
        }
        rooms.put(roomId, instance);
    }

    /**
     * 根据roomId获取相应的InteractiveRoom
     * @param roomId
     * @return InteractiveRoom
     */
    public static InteractiveRoom getRoom(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        return rooms.get(roomId);
    }

    public static boolean dispatchMessage(String jsData, String roomId, String liveId) {
        // The receive count is committed before parsing, so it also counts messages that fail to
        // parse.
        TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "interactive_msg", TrackUtils.buildArgs(jsData));

        // A null parse result skips rendering and makes the method return false.
        DWInteractiveObject interactiveObject = DWProtocolParser.parse(jsData, roomId, liveId);
        if (interactiveObject != null) {
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "interactive_parse", TrackUtils.buildArgs(jsData));
            // A parsed message returns true even when roomId is empty or no room is registered for
            // it, so true means parsed, not rendered.
            if (!TextUtils.isEmpty(roomId)) {
                InteractiveRoom room = getRoom(roomId);
                if (room != null) {
                    room.render(jsData, interactiveObject);
                }
            }
            return true;
        }
        return false;
    }

    public static void resumeAll() {
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        // Visits rooms in HashMap key order, which is unspecified, so no room can rely on being
        // resumed before another.
        for (String roomId : rooms.keySet()) {
            InteractiveRoom room = rooms.get(roomId);
            if (room != null) {
                room.resume();
            }
        }
    }

    public static void pauseAll() {
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        for (String roomId : rooms.keySet()) {
            InteractiveRoom room = rooms.get(roomId);
            if (room != null) {
                room.pause();
            }
        }
    }

    public static void destroyAll() {
        // Global helpers are cleared before the empty check, so they are reset even when no room
        // is registered.
        contextRef = null;
        webLayerOpener = null;
        webViewFactory = null;
        eventListener = null;
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        for (String roomId : rooms.keySet()) {
            InteractiveRoom room = rooms.get(roomId);
            if (room != null) {
                room.destroy();
            }
        }
        // Emptied only after each room is destroyed, so getRoom returns null for every id until
        // rooms are registered again.
        rooms.clear();
    }
}
