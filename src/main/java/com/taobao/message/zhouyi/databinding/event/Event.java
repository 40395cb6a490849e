package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

/**
 * An event of a bound view: the view it came from, the action it names, the xpath of the data it
 * is bound to and the position of its item in a list (0 outside lists).
 */
public class Event {
    private final View eventSource;
    private final String actionName;
    private final String parseXpath;
    private final int position;

    public Event(View eventSource, String actionName, String parseXpath, int position) {
        this.eventSource = eventSource;
        this.actionName = actionName;
        this.parseXpath = parseXpath;
        this.position = position;
    }

    public View getEventSource() {
        return eventSource;
    }

    public String getActionName() {
        return actionName;
    }

    public String getParseXpath() {
        return parseXpath;
    }

    public int getPosition() {
        return position;
    }
}
