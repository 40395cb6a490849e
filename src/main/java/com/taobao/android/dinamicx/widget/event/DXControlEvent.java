/*
 * Holds a control event's name, sender and argument map, and matches events by name and sender
 * identity.
 */
package com.taobao.android.dinamicx.widget.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DXControlEvent {
    public String eventName;
    public Object sender;

    public Map<Object, Object> args = new HashMap<Object, Object>();

    /**
     * Determine whether events are equivalent.
     */
    public boolean equals(DXControlEvent obj) {
        if (obj == null) {
            return false;
        }
        // A null or empty name never matches, even against the same event.
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }
        // Args are not compared.
        return eventName.equals(obj.eventName) && sender == obj.sender;
    }

}
