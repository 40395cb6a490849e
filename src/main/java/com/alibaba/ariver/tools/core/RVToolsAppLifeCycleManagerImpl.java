/*
 * Sends app hide and exit events to each registered callback in list order, skipping null entries.
 */
package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.app.api.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RVToolsAppLifeCycleManagerImpl implements RVToolsAppLifeCycleManager {

    /**
     * A synchronized wrapper, so individual adds and removes on the list are serialized.
     */
    private List<RVToolsAppLifeCycleCallback> mCallbacks = Collections.synchronizedList(new ArrayList<>());

    public void runListenersOnAppHide(App app) {
        for (RVToolsAppLifeCycleCallback callback : mCallbacks) {
            if (callback != null) {
                callback.onAppHide(app);
            }
        }
    }

    public void runListenersOnAppExit(App app) {
        for (RVToolsAppLifeCycleCallback callback : mCallbacks) {
            if (callback != null) {
                callback.onAppExit(app);
            }
        }
    }

}
