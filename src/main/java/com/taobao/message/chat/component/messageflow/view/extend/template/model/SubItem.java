package com.taobao.message.chat.component.messageflow.view.extend.template.model;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

/**
 * One line of a cloud auto reply ("alist" entries merged up to a line break): its text, style and
 * the actions a tap runs.
 */
public class SubItem implements Serializable {
    private String label;
    private String color;
    private String attr;
    private String size;
    private String[] action;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String[] getAction() {
        return action;
    }

    public void setAction(JSONArray action) {
        this.action = action == null ? null : action.toArray(new String[0]);
    }
}
