/*
 * Stands in for a reference to a local template and produces no view, drawable or node of its own.
 * getViewResolver stores the outer layout manager, the template JSON and the options, then builds
 * the result. The template named by attrs.src is taken from the outer manager or loaded with
 * LayoutManager.loadTemplate. Its root resolver is marked as a root, given this placeholder's uid,
 * and handed the bound attributes.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;

import java.util.List;

/**
 *
 * 不是一个实际的View，TemplateResolver作为本地模版引用的扩展机制，继承于BaseViewResolver，是一个占位的引用结构。
 */
@Keep
public class TemplateResolver extends BaseViewResolver {
    JSONObject jsonObject;
    JSONObject options;
    LayoutManager outLayoutManager;
    @Keep
    public TemplateResolver(Context context) {
        super(context);
    }

    /**
     * Returns null when the template cannot be found or yields no resolver.
     */
    BaseViewResolver getInternalViewResolver(boolean isRecycle) throws Exception {
        JSONObject attrs = jsonObject.getJSONObject("attrs");
        String name = attrs.getString("src");
        LayoutManager internalLayoutManager = outLayoutManager.getTemplate(name);
        if (internalLayoutManager == null) {
            internalLayoutManager = LayoutManager.loadTemplate(name);
        }
        if (internalLayoutManager == null) {
            return null;
        }
        List interceptors = outLayoutManager.getInterceptors();
        List nextInterceptors = internalLayoutManager.getInterceptors();
        // Outer interceptors are copied only when the template has no list of its own.
        if (nextInterceptors == null && interceptors != null) {
            for (Object interceptor : interceptors) {
                internalLayoutManager.addInterceptor(interceptor);
            }
        }

        BaseViewResolver resolver = internalLayoutManager.createViewResolver(context, internalLayoutManager.getRoot(),isRecycle, false, options);

        if (resolver == null) {
            return null;
        }

        resolver.setLayoutManager(internalLayoutManager);

        resolver.isRootView = true;

        resolver.defaultValue = internalLayoutManager.getDefaultValue();

        resolver.setUid(uid);


        // After src and type are removed, nothing left means the resolver is returned as is. A
        // "repeat" entry makes the whole set its bind attributes. Otherwise the set is passed as
        // outer attributes, then reapplied without if, link and databinding.
        JSONObject bindAttr = jsonObject.getJSONObject("bindattrs");
        if (bindAttr != null) {
            JSONObject itemRepeatData = new JSONObject();
            itemRepeatData.putAll(bindAttr);
            itemRepeatData.remove("src");
            itemRepeatData.remove("type");
            if (itemRepeatData.isEmpty()) {
                return resolver;
            }

            if (itemRepeatData.get("repeat") != null) {
                resolver.setBindAttr(itemRepeatData);
            } else {
                resolver.passOuterAttr(itemRepeatData);
                itemRepeatData.remove("if");
                itemRepeatData.remove("link");
                itemRepeatData.remove("databinding");
                resolver.updateOuterAttr(itemRepeatData);
            }
        }
        return resolver;
    }

    public BaseViewResolver getViewResolver(LayoutManager clickLayoutManager, JSONObject jsonObject, boolean isRecycle, JSONObject options) throws Exception {
        this.outLayoutManager = clickLayoutManager;
        this.jsonObject = jsonObject;
        this.options = options;
        return getInternalViewResolver(false);
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public boolean needNode() {
        return false;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }
}
