/*
 * Pairs a view with a map from attribute name to model expression: addBinding fills the map,
 * getValueXPath reads one entry back, and hasAttributes reports whether anything was added.
 */
package com.taobao.message.zhouyi.databinding.event;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class AttributeEvent {
    protected View view;
    private Map<String, String> attributes;

    public AttributeEvent(View view) {
        attributes = new HashMap<>();
        this.view = view;
    }

    /**
     * Adding the same attribute name again replaces the earlier model string.
     */
    public void addBinding(String attributeName, String model) {
        attributes.put(attributeName, model);
    }

    public String getValueXPath(String attributeName) {
        return attributes.get(attributeName);
    }

    public View getView() {
        return view;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public boolean hasAttributes() {
        return !attributes.isEmpty();
    }
}
