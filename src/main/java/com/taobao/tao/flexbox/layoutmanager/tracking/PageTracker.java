/*
 * Sends user-tracking events for a page through the adapter's user-track service. Both methods
 * return at once on a null page and otherwise add the "Page_" prefix unless it is already there.
 * Each merges JSON objects of string pairs, in order, into "key=value" strings. trackPage works on
 * the caller's thread, may update page properties from arg2, and records a click. trackPageAsync
 * does the parsing in an AsyncTask and commits event 2201.
 */
package com.taobao.tao.flexbox.layoutmanager.tracking;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PageTracker {
    /**
     * For example, page "Home" with arg1 {"a":"1"} and kvs {"a":"2","b":"3"} gives "Page_Home" and
     * props ["a=2","b=3"]: kvs values overwrite arg1 keys, and each key keeps its first insertion
     * position.
     */
    public static void trackPage(String page, String eventId, String arg1, String arg2, String kvs) {

        if (page != null) {
            if (!page.startsWith("Page_")) {
                page = "Page_" + page;
            }
        } else {
            return;
        }

        LinkedHashMap<String, String> args = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(arg1)) {
            LinkedHashMap<String, String> map = JSON.parseObject(arg1, new TypeReference<LinkedHashMap<String, String>>() {
            });
            args.putAll(map);
        }
        if (!TextUtils.isEmpty(kvs)) {
            LinkedHashMap<String, String> map = JSON.parseObject(kvs, new TypeReference<LinkedHashMap<String, String>>() {
            });
            args.putAll(map);
        }

        String[] props = new String[args.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : args.entrySet()) {
            props[i] = entry.getKey() + "=" + entry.getValue();
            i++;
        }

        // Page properties are updated only when arg2 is non-null, and before the click is tracked;
        // a null parse result sends an empty map.
        if (arg2 != null) {
            LinkedHashMap<String, String> map = JSON.parseObject(arg2, new TypeReference<LinkedHashMap<String, String>>() {
            });
            Map<String, String> properties = new HashMap<>();
            if (map != null) {
                for (Map.Entry<String, String> entry:map.entrySet()){
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
            AdapterManager.getInstance().getUserTrackAdapter().updatePageProperties2(page, properties);
        }
        AdapterManager.getInstance().getUserTrackAdapter().trackClick(page, eventId, props);
    }

    public static void trackPageAsync(String page, final String spm, final String arg1, final String kvs) {
        if (page != null) {
            if (page != null && !page.startsWith("Page_")) {
                page = "Page_" + page;
            }
        } else {
            return;
        }

        final String fullPage = page;

        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return sendInBackground(params);
            }

            private Object sendInBackground(Void... args) {
                try {
                    LinkedHashMap<String, String> args1 = new LinkedHashMap<String, String>();
                    // arg1 is parsed without an emptiness check. Any exception from parsing or
                    // merging is swallowed below, and then no event is committed.
                    LinkedHashMap<String, String> map = JSON.parseObject(arg1, new TypeReference<LinkedHashMap<String, String>>() {
                    });
                    args1.putAll(map);
                    if (!TextUtils.isEmpty(kvs)) {
                        map = JSON.parseObject(kvs, new TypeReference<LinkedHashMap<String, String>>() {
                        });
                        args1.putAll(map);
                    }

                    String[] props = new String[args1.size()];
                    int i = 0;
                    for (Map.Entry<String, String> entry : args1.entrySet()) {
                        props[i] = entry.getKey() + "=" + entry.getValue();
                        i++;
                    }

                    // The event name is the prefixed page, "_", then spm, so page "Home" with spm
                    // "a.b" gives "Page_Home_a.b".
                    AdapterManager.getInstance().getUserTrackAdapter().commitEvent(fullPage, 2201, fullPage + "_" + spm, null, null, props);

                } catch (Exception e) {
                }
                return null;
            }
        }.execute();
    }
}
