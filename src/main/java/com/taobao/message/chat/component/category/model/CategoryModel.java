/*
 * Wraps a category conversation's raw data map and pulls its component name and action URL out of
 * it. Calling setData (or the map constructor) stores the map and refreshes both fields;
 * getContentNode hands back whatever was put in context.
 */
package com.taobao.message.chat.component.category.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.NodeDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类Conversation模型
 */
public class CategoryModel implements NodeDataProvider.INeedContentNode {
    /**
     * 组件名
     */
    public static final String KEY_COMP = "ext.componentName";
    /**
     * Key whose value setData copies into actionUrl.
     */
    public static final String KEY_ACTION = "view.actionUrl";
    public Map<String, Object> data = new HashMap<>();
    public String component = "component.message.category.conversation";
    public List<CategoryModel> categoryModels = new ArrayList<>();
    public String actionUrl;
    /**
     * getContentNode casts this, so it must hold a ContentNode or null.
     */
    public Object context;

    public CategoryModel() {
    }

    public CategoryModel(@NonNull Map<String, Object> data) {
        setData(data);
    }

    public void setData(@NonNull Map<String, Object> data) {
        // A null map leaves the current data, component and actionUrl unchanged.
        if (data == null) {
            return;
        }
        // The caller's map is kept by reference, so later changes to it show through getData.
        this.data = data;
        this.component = ObjectUtil.toString(data.get(KEY_COMP), "component.message.category.conversation");
        this.actionUrl = ObjectUtil.toString(data.get(KEY_ACTION), null);
    }

    @NonNull
    public Map<String, Object> getData() {
        return data;
    }

    /**
     * 不参与fastjson序列化
     */
    @JSONField(serialize = false)
    @Override
    public ContentNode getContentNode() {
        // Throws ClassCastException if context holds anything other than a ContentNode.
        return (ContentNode) context;
    }
}
