package com.taobao.ugc.mini.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ResolverViewModel;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;

import java.util.HashMap;

/**
 * The resolver of the layout's "emoji" element, registered with the layout engine by ContainerLayout. No file
 * says what the element shows, so its view is a plain frame; it keeps the data bound to it and its attributes,
 * and is found by its "id" attribute.
 */
public class EmoticonViewResolver implements ViewResolver {

    private final View view;
    private final HashMap<String, Object> attributes = new HashMap<>();
    private final ResolverViewModel viewModel = new ResolverViewModel(this);
    private JSONObject data;

    public EmoticonViewResolver(Context context) {
        view = new FrameLayout(context);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void bindData(JSONObject data) {
        this.data = data;
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    @Override
    public ViewResolver findViewResolverById(String elementId) {
        return elementId != null && elementId.equals(attributes.get("id")) ? this : null;
    }

    @Override
    public ResolverViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public HashMap<String, Object> getAttribute() {
        return attributes;
    }

    @Override
    public int getIndexInParent() {
        return 0;
    }

    @Override
    public ViewResolver getParent() {
        return null;
    }
}
