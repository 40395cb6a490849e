/*
 * A static hub that stores the channel, sub-channel and a weak context reference, lazily supplies
 * a service, adapter and config, and keeps a map from id to InteractiveRenderer. handleMessage
 * reports monitoring data, parses a message with DWProtocolParser and passes the result to the
 * renderer registered under the given id. pauseAll, resumeAll and release fan out to every
 * registered renderer. release destroys and removes them all.
 */
package com.taobao.alilive.interactive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.alilive.interactive.adapter.DefaultInteractiveAdapter;
import com.taobao.alilive.interactive.adapter.DefaultInteractiveService;
import com.taobao.alilive.interactive.adapter.DWInteractiveCallback;
import com.taobao.alilive.interactive.adapter.InteractiveConfig;
import com.taobao.alilive.interactive.adapter.InteractiveService;
import com.taobao.alilive.interactive.protocol.DWInteractiveObject;
import com.taobao.alilive.interactive.protocol.DWProtocolParser;
import com.taobao.alilive.interactive.utils.InteractiveUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InteractiveCenter {
    private static String channel;
    private static WeakReference<Context> contextRef;
    private static DWInteractiveCallback adapter;
    private static InteractiveService service;
    private static InteractiveConfig config;
    private static String subChannel;
    private static HashMap<String, InteractiveRenderer> renderers = new HashMap<String, InteractiveRenderer>();

    public static String getChannel() {
        // A null or empty channel becomes "default", the same key InteractiveRenderer falls back
        // to in a message's URL map.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return "default";
    }

    public static String getSubChannel() {
        return subChannel;
    }

    public static void initialize(Context context, String channel) {
        initialize(context, channel, null);

    }

    public static void initialize(Context context, String channel, String subChannel) {
        InteractiveCenter.channel = channel;
        contextRef = new WeakReference<>(context);
        InteractiveCenter.subChannel = subChannel;

    }

    public static InteractiveService getService() {
        // Created on first use and cached until release resets it.
        if (service == null) {
            service = new DefaultInteractiveService();
        }
        return service;
    }

    public static DWInteractiveCallback getAdapter() {
        // When no adapter is set, a new DefaultInteractiveAdapter is returned on every call and is
        // not cached.
        if (adapter == null) {
            return new DefaultInteractiveAdapter();
        }
        return adapter;
    }

    public static void setConfig(InteractiveConfig config) {
        InteractiveCenter.config = config;
    }

    public static InteractiveConfig getConfig() {
        return config;
    }


    public static void registerRenderer(String id, InteractiveRenderer renderer) {
        // Registering an id that is already present replaces the old renderer without destroying
        // it. A null renderer or empty id is only logged.
        if (!TextUtils.isEmpty(id) && renderer != null) {
            renderers.put(id, renderer);
        } else {
            Log.e("TBDWInteractiveCenter", "enterLiveInteractiveRoom >>> roomId||instance can not be null, enter interactive room failed.");
        }
    }

    public static void unregisterRenderer(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The renderer is destroyed before it leaves the map. An unknown id does nothing.
        InteractiveRenderer component = renderers.get(id);
        if (component != null) {
            component.destroy();
            renderers.remove(id);
        }
    }

    public static InteractiveRenderer getRenderer(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return renderers.get(id);
    }

    public static boolean handleMessage(String message, String id, String topic) {
        // Receipt is counted before parsing and a successful parse is counted separately, both
        // tagged with the message type.
        TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "interactive_msg", InteractiveUtils.getMsgType(message));
        DWInteractiveObject interactiveObject = DWProtocolParser.parse(message, id, topic);

        // Returns true whenever parsing succeeds, even if the id is empty or has no registered
        // renderer. It returns false only when the parser returns null.
        if (interactiveObject != null) {
            TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "interactive_parse", InteractiveUtils.getMsgType(message));
            if (!TextUtils.isEmpty(id)) {
                InteractiveRenderer renderer = getRenderer(id);
                if (renderer != null) {
                    renderer.render(message, interactiveObject);
                }
            }
            return true;
        }
        return false;
    }

    public static void resumeAll() {
        if (renderers != null && !renderers.isEmpty()) {
            for (String key : renderers.keySet()) {
                InteractiveRenderer interactiveRenderer = renderers.get(key);
                if (interactiveRenderer != null) {
                    interactiveRenderer.resume();
                }
            }
        }
    }

    public static void pauseAll() {
        if (renderers != null && !renderers.isEmpty()) {
            for (String key : renderers.keySet()) {
                InteractiveRenderer interactiveRenderer = renderers.get(key);
                if (interactiveRenderer != null) {
                    interactiveRenderer.pause();
                }
            }
        }
    }

    public static void release() {
        // channel and subChannel are kept. The next getService call builds a fresh service.
        contextRef = null;
        adapter = null;
        service = null;
        config = null;
        if (renderers != null && !renderers.isEmpty()) {

            // Each renderer is destroyed before the map is cleared, so no entry is removed while
            // the key set is being iterated.
            for (String key : renderers.keySet()) {
                InteractiveRenderer interactiveRenderer = renderers.get(key);
                if (interactiveRenderer != null) {
                    interactiveRenderer.destroy();
                }
            }
            renderers.clear();
        }

    }

}
