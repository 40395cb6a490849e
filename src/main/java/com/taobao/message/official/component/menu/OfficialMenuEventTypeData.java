/*
 * Serializable data holder with no logic whose public fields carry ids, a time, a key, a code, a
 * message id, an event and params. Every field is a String except the long time, so each starts as
 * null or 0.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OfficialMenuEventTypeData implements Serializable {
    private static final long serialVersionUID = -8982003690036052843L;
    public String fromId;
    public String toId;
    public long time;
    public String key;
    public String code;
    public String messageId;
    public String event;
    public String params;

    public OfficialMenuEventTypeData() {
    }
}
