package com.taobao.message.lab.comfrm.support.dinamic;

import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * An event a native DinamicX widget node posts to its template with data of its own: each value
 * put under its name.
 */
public class DxCustemDataEvent extends DXEvent {
    private final Map<String, Object> data = new HashMap<>();

    public DxCustemDataEvent(long eventId) {
        super(eventId);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }
}
