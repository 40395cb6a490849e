/*
 * Holds one category entry: a data map, a component name that defaults to the conversation
 * component, an action URL, a context object exposed as its content node, and child models.
 */
package com.taobao.message.legacy.category.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.NodeDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryModel implements NodeDataProvider.INeedContentNode {
    public static final String KEY_COMP = "ext.componentName";
    public static final String KEY_ACTION = "view.actionUrl";
    public Map<String, Object> data = new HashMap<>();
    public String component = "component.message.category.conversation";
    public String actionUrl;
    public Object context;
    public List<CategoryModel> categoryModels = new ArrayList<>();

    public CategoryModel() {

    }

    public CategoryModel(@NonNull Map<String,Object>map){

        setData(map);
    }

    /**
     * A null argument is ignored; otherwise the map is adopted as is, component falls back to the
     * conversation component when "ext.componentName" is absent, and actionUrl falls back to null.
     */
    public void setData(@NonNull Map<String, Object> data) {
        if(data==null){
            return;
        }
        this.data=data;
        component = ObjectUtil.toString(data.get("ext.componentName"), "component.message.category.conversation");
        actionUrl = ObjectUtil.toString(data.get("view.actionUrl"), null);
    }

    @NonNull
    public Map<String, Object> getData() {
        return data;
    }

    /**
     * Kept out of fastjson serialisation; the public context field is still written.
     */
    @JSONField(serialize = false)
    @Override
    public ContentNode getContentNode() {
        // Throws ClassCastException when context holds something other than a ContentNode.
        return (ContentNode) context;
    }
}
