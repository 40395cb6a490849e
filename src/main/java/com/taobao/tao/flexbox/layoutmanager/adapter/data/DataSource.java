package com.taobao.tao.flexbox.layoutmanager.adapter.data;

import com.taobao.tao.flexbox.layoutmanager.adapter.api.Tracker;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A page's tracking data: the name and properties set for a page are kept until commit hands
 * them to the tracker together (the name first), so a page is reported once with all of them.
 */
public class DataSource {

    private static class Pending {
        String pageName;
        Map<String, String> properties;
    }

    private final Tracker tracker;
    private final Map<Object, Pending> pending = new WeakHashMap<>();

    public DataSource(Tracker tracker) {
        this.tracker = tracker;
    }

    private Pending of(Object page) {
        Pending p = pending.get(page);
        if (p == null) {
            p = new Pending();
            pending.put(page, p);
        }
        return p;
    }

    public synchronized void setPageName(Object page, String pageName) {
        of(page).pageName = pageName;
    }

    /** The page's properties; values are reported as text (null stays null). */
    public synchronized void setPageProperties(Object page, Map<?, ?> properties) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<?, ?> entry : properties.entrySet()) {
            values.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        of(page).properties = values;
    }

    /** Hands what was set for page to the tracker and forgets it; nothing is sent when nothing was set. */
    public void commit(Object page, Runnable done) {
        Pending p;
        synchronized (this) {
            p = pending.remove(page);
        }
        if (p != null) {
            if (p.pageName != null) {
                tracker.updatePageName2(page, p.pageName);
            }
            if (p.properties != null) {
                tracker.updatePageProperties2(page, p.properties);
            }
        }
        if (done != null) {
            done.run();
        }
    }
}
