/*
 * Process-wide registry that builds named services lazily on the first getService call and passes
 * lifecycle calls to each service built so far. Services exist only after a getService call, so
 * lifecycle methods reach nothing until then. onDestroy destroys every service, empties the map
 * and drops the single instance, so the next getInstance starts a new manager with no services.
 */
package com.taobao.alilive.framework.mediaplatform.service;

import android.text.TextUtils;

import com.taobao.alilive.framework.mediaplatform.service.data.TBLiveDataService;
import com.taobao.alilive.framework.mediaplatform.service.interactive.TaskInteractiveService;
import com.taobao.alilive.framework.mediaplatform.service.media.TBLiveMediaService;
import com.taobao.alilive.framework.mediaplatform.service.monitor.PelreRixMonitorService;
import com.taobao.alilive.framework.mediaplatform.service.ui.PelreRixUIService;
import com.taobao.alilive.framework.utils.StringUtil;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Set;

public class PelreRixServiceManager {

    public static final String DATA_SERVICE = "data_service";
    public static final String MEDIA_SERVICE = "media_service";
    public static final String UI_SERVICE = "ui_service";
    public static final String MONITOR_SERVICE = "monitor_service";
    public static final String TASK_INTERACTIVE_SERVICE = "task_interactive_service";

    private static PelreRixServiceManager sPelreRixServiceManager;

    private HashMap<String, AbsService> mServices = new HashMap<>();

    /**
     * The instance is created on first use and created again after onDestroy has set it to null.
     */
    public static PelreRixServiceManager getInstance() {
        if (sPelreRixServiceManager == null) {
            sPelreRixServiceManager = new PelreRixServiceManager();
        }
        return sPelreRixServiceManager;
    }

    /**
     * A null or empty name returns null, and an unrecognised name returns null without storing
     * anything.
     */
    public AbsService getService(String name) {
        if (!TextUtils.isEmpty(name)) {
            // A service already in the map is returned whatever the config now says; only missing
            // entries are built.
            if (mServices.get(name) == null) {
                if (DATA_SERVICE.equals(name)) {
                    mServices.put(name, new TBLiveDataService());
                } else if (MEDIA_SERVICE.equals(name)) {
                    mServices.put(name, new TBLiveMediaService());
                } else if (UI_SERVICE.equals(name)) {
                    mServices.put(name, new PelreRixUIService());
                } else if (MONITOR_SERVICE.equals(name)) {
                    mServices.put(name, new PelreRixMonitorService());
                } else if (TASK_INTERACTIVE_SERVICE.equals(name)) {
                    // The task interactive service is built only when the Orange key
                    // "taolive"/"enable_interactive_service" parses as true, with "false" as the
                    // default. Otherwise nothing is stored, null is returned, and the config is
                    // read again on the next call.
                    if (StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_interactive_service", "false"))) {
                        mServices.put(name, new TaskInteractiveService());
                    }
                }
            }
            return mServices.get(name);
        }
        return null;
    }

    public void onStart() {
        if (mServices != null) {
            // Every service built so far gets onStart; order follows HashMap iteration, not
            // creation order.
            Set<String> keys = mServices.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    AbsService service = mServices.get(key);
                    if (service != null) {
                        service.onStart();
                    }
                }
            }
        }
    }

    public void onResume() {
        if (mServices != null) {
            Set<String> keys = mServices.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    AbsService service = mServices.get(key);
                    if (service != null) {
                        service.onResume();
                    }
                }
            }
        }
    }

    public void onPause() {
        if (mServices != null) {
            Set<String> keys = mServices.keySet();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    AbsService service = mServices.get(key);
                    if (service != null) {
                        service.onPause();
                    }
                }
            }
        }
    }

    public void onDestroy() {
        if (mServices != null) {
            Set<String> keys = mServices.keySet();
            if (keys != null && keys.size() > 0) {
                // Each service's onDestroy runs before the map is cleared, so each one can empty
                // its callback list first.
                for (String key : keys) {
                    AbsService service = mServices.get(key);
                    if (service != null) {
                        service.onDestroy();
                    }
                }
            }
            mServices.clear();
        }
        // Clearing the static reference makes getInstance build a new manager instead of returning
        // this emptied one.
        sPelreRixServiceManager = null;
    }
}
