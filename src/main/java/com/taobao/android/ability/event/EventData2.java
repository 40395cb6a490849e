/*
 * Carries event parameters in one public map keyed by strings.
 */
package com.taobao.android.ability.event;

import java.util.Map;

public final class EventData2 {

    //事件
    public Map<String, ? extends Object> params;
}
