package com.alibaba.wireless.aliprivacy.adapter;

import java.util.HashMap;

/** The host's tracking hook: sends one custom event. */
public interface Tracker {
    void track(String eventName, int eventId, String arg, HashMap<String, String> args);
}
