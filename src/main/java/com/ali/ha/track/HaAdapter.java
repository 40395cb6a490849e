package com.ali.ha.track;

import java.util.HashMap;

/**
 * Where HaDispatcher hands each tracked event (its name and parameters).
 */
public interface HaAdapter {
    void track(String event, HashMap<String, String> params);
}
