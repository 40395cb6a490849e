package com.taobao.alilive.framework.mediaplatform.service;

import android.text.TextUtils;

import com.taobao.alilive.framework.mediaplatform.playback.VideoPlaybackPlugin;
import com.taobao.gardelix.framework.data.ValueParser;
import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.room.mediaplatform.service.data.PelreRixDataService;
import com.taobao.taolive.room.mediaplatform.service.monitor.PelreRixMonitorService;

import java.util.HashMap;

/**
 * The media platform's services by name, each made on first request, as PelreRixServiceManager
 * beside it does: "data_service" (the room's data service), "media_service" (video playback),
 * "ui_service", "monitor_service" (the room's memory monitor), and "task_interactive_service"
 * only while the remote switch taolive/enable_interactive_service is on (otherwise null). The
 * container manager adds and starts them, and passes its pause, resume and destroy on to them.
 */
public class ServiceManager {

    public static final String DATA_SERVICE = "data_service";
    public static final String MEDIA_SERVICE = "media_service";
    public static final String UI_SERVICE = "ui_service";
    public static final String MONITOR_SERVICE = "monitor_service";
    public static final String TASK_INTERACTIVE_SERVICE = "task_interactive_service";

    private static ServiceManager sInstance;

    private final HashMap<String, MediaPlatformPlugin> services = new HashMap<>();

    public static ServiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceManager();
        }
        return sInstance;
    }

    public MediaPlatformPlugin getService(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (services.get(name) == null) {
            if (DATA_SERVICE.equals(name)) {
                services.put(name, new PelreRixDataService());
            } else if (MEDIA_SERVICE.equals(name)) {
                services.put(name, new VideoPlaybackPlugin());
            } else if (UI_SERVICE.equals(name)) {
                services.put(name, new MediaPlatformPlugin());
            } else if (MONITOR_SERVICE.equals(name)) {
                services.put(name, new PelreRixMonitorService());
            } else if (TASK_INTERACTIVE_SERVICE.equals(name)) {
                if (ValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_interactive_service", "false"))) {
                    services.put(name, new MediaPlatformPlugin());
                }
            }
        }
        return services.get(name);
    }

    /** Makes the named service now, as getService would on first request. */
    public void addService(String name) {
        getService(name);
    }

    /** Starts the services made so far. */
    public void initServices() {
        for (MediaPlatformPlugin service : services.values()) {
            service.onStart();
        }
    }

    public void onResume() {
        for (MediaPlatformPlugin service : services.values()) {
            service.onResume();
        }
    }

    public void onPause() {
        for (MediaPlatformPlugin service : services.values()) {
            service.onPause();
        }
    }

    /** Destroys every service and drops this manager, so the next getInstance starts afresh. */
    public void onDestroy() {
        for (MediaPlatformPlugin service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        sInstance = null;
    }
}
