package com.taobao.pelrerix_opensdk.midpush.interactive.webview;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a string map through an Intent or Bundle as one Serializable extra.
 */
public class SerializableMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
