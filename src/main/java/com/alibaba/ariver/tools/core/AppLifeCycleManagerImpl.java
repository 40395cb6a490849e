/*
 * Keeps a list of lifecycle listeners, and notifyAppStart and notifyAppStop walk that list for a
 * given App.
 */
package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.app.api.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RVTools 应用级别生命周期监控类
 */
public class AppLifeCycleManagerImpl implements AppLifeCycleManager {
    /**
     * Listeners are typed as plain Object; the list is wrapped by Collections.synchronizedList so
     * that single add and remove calls from different threads are serialized.
     */
    private List<Object> lifeCycleListeners;

    public AppLifeCycleManagerImpl() {
        lifeCycleListeners = Collections.synchronizedList(new ArrayList<Object>());
    }

    public void notifyAppStart(final App app) {
        for(Object lifeCycleListener : lifeCycleListeners) {

        }
    }

    public void notifyAppStop(final App app) {
        for(Object lifeCycleListener : lifeCycleListeners) {

        }
    }
}
