package com.taobao.tao.flexbox.layoutmanager;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * A node of a flexbox template as its event handlers and parents see it: its view, the data bound
 * to it and its view model, its attributes, its place in the tree, and lookup by element id.
 * BaseViewResolver is the implementation.
 */
public interface ViewResolver {

    View getView();

    /** Lays out and renders the node with data. */
    void bindData(JSONObject data);

    /** The data last bound to the node. */
    JSONObject getData();

    ViewResolver findViewResolverById(String elementId);

    ResolverViewModel getViewModel();

    /** The node's attributes, with its bound values over the template's own. */
    HashMap<String, Object> getAttribute();

    int getIndexInParent();

    ViewResolver getParent();
}
