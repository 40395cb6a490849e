/*
 * Hands out room services by name from a process-wide singleton, creating each service on its
 * first request and caching it in a map. Lifecycle calls fan out only to the services cached at
 * that moment, so a service first requested after onStart never receives that onStart. onDestroy
 * destroys every cached service, empties the map and drops the singleton. The next getInstance
 * then builds a fresh manager, and every service is created again on request.
 */
package com.taobao.taolive.room.mediaplatform.service;

import android.text.TextUtils;

import com.taobao.gardelix.aliliveframework.mediaplatform.ILifeCycle;
import com.taobao.taolive.room.mediaplatform.service.data.PelreRixDataService;
import com.taobao.taolive.room.mediaplatform.service.interactive.TaskInteractiveService;
import com.taobao.taolive.room.mediaplatform.service.media.TBLiveMediaService;
import com.taobao.taolive.room.mediaplatform.service.monitor.PelreRixMonitorService;
import com.taobao.taolive.room.mediaplatform.service.ui.PelreRixUIService;

import java.util.HashMap;
import java.util.Set;

public class PelreRixServiceManager implements ILifeCycle {

    /**
     * These five names are the only keys getService can create; any other name yields null.
     */
    public final static String DATA_SERVICE = "data_service";

    public final static String MEDIA_SERVICE = "media_service";

    public final static String UI_SERVICE = "ui_service";

    public final static String MONITOR_SERVICE = "monitor_service";

    public final static String TASK_INTERACTIVE_SERVICE = "task_interactive_service";

    /**
     * Set to null by onDestroy so that a later getInstance starts over with an empty map.
     */
    private static PelreRixServiceManager sPelreRixServiceManager;

    /**
     * Holds only the services requested so far, keyed by their service name.
     */
    private HashMap<String, AbsService> mServices = new HashMap<>();

    public static PelreRixServiceManager getInstance() {
        if (sPelreRixServiceManager == null) {
            sPelreRixServiceManager = new PelreRixServiceManager();
        }
        return sPelreRixServiceManager;
    }

    /**
     * For example, the first getService(UI_SERVICE) constructs a PelreRixUIService and stores it,
     * and later calls return that same instance. An unknown name stores nothing, so the final get
     * returns null. A null or empty name returns null at once.
     */
    public AbsService getService(String serviceName) {
        if (!TextUtils.isEmpty(serviceName)) {
            if (mServices.get(serviceName) == null) {
                if (DATA_SERVICE.equals(serviceName)) {
                    mServices.put(serviceName, new PelreRixDataService());
                } else if (MEDIA_SERVICE.equals(serviceName)) {
                    mServices.put(serviceName, new TBLiveMediaService());
                } else if (UI_SERVICE.equals(serviceName)) {
                    mServices.put(serviceName, new PelreRixUIService());
                } else if (MONITOR_SERVICE.equals(serviceName)) {
                    mServices.put(serviceName, new PelreRixMonitorService());
                } else if (TASK_INTERACTIVE_SERVICE.equals(serviceName)) {
                    mServices.put(serviceName, new TaskInteractiveService());
                }
            }
            return mServices.get(serviceName);
        }

        return null;
    }

    /**
     * HashMap iteration gives no fixed order between services, and the same holds for the other
     * lifecycle hooks.
     */
    public void onStart() {
        if (mServices != null) {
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

    @Override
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

    @Override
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

    @Override
    public void onDestroy() {
        if (mServices != null) {
            Set<String> keys = mServices.keySet();
            if (keys != null && keys.size() > 0) {
                // Each service's onDestroy runs before the map is touched, so iterating keySet
                // here is not disturbed.
                for (String key : keys) {
                    AbsService service = mServices.get(key);
                    if (service != null) {
                        service.onDestroy();
                    }
                }

            }
            // Cleared only after the loop, because removing entries while iterating keySet would
            // throw ConcurrentModificationException.
            mServices.clear();
        }
        // Callers still holding the old manager see an empty map, and getService on it would
        // create new services there.
        sPelreRixServiceManager = null;
    }
}
