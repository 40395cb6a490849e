package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

/**
 * An "anim" binding of a view: the attribute ("anim" or "anim_STATE", the state it plays in), the
 * animation's type name and its duration.
 */
public class AnimateEvent {
    protected View view;
    private final String attrName;
    private final String type;
    private final long duration;

    public AnimateEvent(String attrName, View view, String type, long duration) {
        this.attrName = attrName;
        this.view = view;
        this.type = type;
        this.duration = duration;
    }

    public String getAttrName() {
        return attrName;
    }

    public View getView() {
        return view;
    }

    public String getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }
}
