package com.zenrelin.httpdns;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * event listener management class
 */
public class ManagerListener {
    /**
     * Copy-on-write. Adding or removing while firing does not affect the event being fired, and
     * a listener added twice is called twice.
     */
    private List<HttpDnsEventListener> listeners = null;

    private static class Singleton {
        static ManagerListener instance = new ManagerListener();
    }

    public static ManagerListener getInstance() {
        return Singleton.instance;
    }

    private ManagerListener() {
        listeners = new CopyOnWriteArrayList<HttpDnsEventListener>();
    }

    public int getCountListener() {

        if (listeners != null) {
            return listeners.size();
        }
        return 0;
    }

    public void addHttpDnsEventListener(HttpDnsEventListener eventListener) {
        listeners.add(eventListener);
    }

    public void deleteHttpDnsEventListener(HttpDnsEventListener eventListener) {
        listeners.remove(eventListener);
    }

    public void fireHttpDnsEventListener(DnsEvent event) {
        for (HttpDnsEventListener httpDnsEventListener : listeners) {
            // An exception from one listener stops the remaining ones.
            httpDnsEventListener.getMessageFromHttpDns(event);
        }
    }
}
