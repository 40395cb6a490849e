/*
 * Base DX event for recycler exposure callbacks. It stores the item index, its data and a
 * duration, and mirrors them into an args map under "index", "data" and "duration" so expression
 * handlers can read them. Subclasses only choose the event id and the duration, with plain
 * exposure passing -1.
 */
package com.taobao.android.dinamicx.widget.recycler.event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.expr_v2.ExprValue;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName DXRecyclerLayoutExposeEventBase
 */
public class DXRecyclerLayoutExposeEventBase extends DXEvent {
    protected int index;
    protected Object data;
    protected long duration;

    public DXRecyclerLayoutExposeEventBase(long eventId, int index, Object data, long duration) {
        super(eventId);
        this.index = index;
        this.data = data;
        this.duration = duration;

        Map<String, ExprValue> args = new HashMap<>();
        args.put("index", ExprValue.of(index));
        // JSONObject data goes through the JSONObject overload of ExprValue.of and any other
        // non-null object through the generic one; null fails both instanceof checks, so "data" is
        // left out of the args.
        if (data instanceof JSONObject) {
            args.put("data", ExprValue.of((JSONObject) data));
        } else if (data instanceof Object) {
            args.put("data", ExprValue.of(data));
        }
        args.put("duration", ExprValue.of(duration));
        setArgs(args);
    }

    public String toStr() {
        return "DXRecyclerLayoutExposeEventBase{" +
                "index=" + index +
                ", duration=" + duration +
                '}';
    }

    public int getIndex() {
        return index;
    }

    public Object getData() {
        return data;
    }

    public long getDuration() {
        return duration;
    }
}
