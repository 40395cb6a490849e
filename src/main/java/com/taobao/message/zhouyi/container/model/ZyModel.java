/*
 * Holds the observable placeholder state that the layout binds to: placeholderData, which pairs a
 * ZyWeexModel with its layout resource, and placeholderVisibility. Each setPlaceholderData
 * overload reads a weex bundle URL and data from a fragment or view context. It builds a new
 * ZyWeexModel only when the URL is non-empty and differs from the current model's URL.
 * sendWeexEvent writes an event name and payload into whichever ZyWeexModel is current.
 */
package com.taobao.message.zhouyi.container.model;

import android.text.TextUtils;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.container.fragment.ZyFragmentContext;
import com.taobao.message.zhouyi.container.view.ZyWeexViewContext;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.Map;

public class ZyModel{

    /**
     * This holds the last fragment context passed in, including null, because it is assigned
     * before any check.
     */
    public ZyFragmentContext zyContect;
    public ZyWeexViewContext zyWeexViewContext;

    // 整体占位符的两种状态
    public OBField<ViewModelPOJO> placeholderData = new OBField<>();
    public OBField<Boolean> placeholderVisibility = new OBField<>();

    public static final String PLACEHOLDER_LAYOUT_NAME = "placeholderLayout";
    public ZyWeexModel zyWeexModel;

    public boolean setPlaceholderData(ZyFragmentContext zyFragmentContext) {
        boolean isCreate = false;

        // The field is overwritten before the null check, so a null argument clears the previous
        // context but leaves the placeholder fields unchanged.
        zyContect = zyFragmentContext;

        if (zyContect == null) {
            return isCreate;
        }


        // Only the type "weex" can build a placeholder. Any other type stores the context and
        // returns false.
        if ("weex".equals(zyContect.zyType)) {
            Map<String,Object> zyData = zyContect.zyData;
            String weexBundleURL = "";
            String weexData = "";
            if (zyData == null) return isCreate;

            // Values go through String.valueOf, so a key that is present with a null value yields
            // the text "null", which counts as a non-empty URL below.
            if (zyContect.zyData.containsKey("weex_bundle_url")) {
                weexBundleURL = String.valueOf(zyContect.zyData.get("weex_bundle_url"));
            }
            if (zyContect.zyData.containsKey("weexData")) {
                weexData = String.valueOf(zyContect.zyData.get("weexData"));
            }

            if (!TextUtils.isEmpty(weexBundleURL)) {
                // The same URL keeps the existing weex page. For example, two calls with one URL
                // return true and then false, and the second call leaves weexPage untouched.
                if (zyWeexModel != null
                        && !TextUtils.isEmpty(zyWeexModel.weexBundleUrl.get())
                        && zyWeexModel.weexBundleUrl.get().equals(weexBundleURL)) {
                    return isCreate;
                }
                zyWeexModel = new ZyWeexModel();
                // The new POJO wraps the fresh ZyWeexModel and adds the weex view layout under
                // PLACEHOLDER_LAYOUT_NAME, replacing whatever placeholder was bound before.
                placeholderData.set(POJOBuilder.build(zyWeexModel).addField(PLACEHOLDER_LAYOUT_NAME, R.layout.zy_weex_view_layout));
                placeholderVisibility.set(true);

                // The page name is "placeholderLayout" followed by the current time in
                // milliseconds, so each rebuild gets a distinct name.
                zyWeexModel.weexPage.set(PLACEHOLDER_LAYOUT_NAME + System.currentTimeMillis() + "");
                zyWeexModel.weexData.set(weexData);
                zyWeexModel.weexBundleUrl.set(weexBundleURL);

                isCreate = true;
            }
        }
        return isCreate;
    }

    /**
     * This mirrors the fragment overload step for step, but reads from a ZyWeexViewContext and
     * stores it in zyWeexViewContext. zyContect is left as it was.
     */
    public boolean setPlaceholderData(ZyWeexViewContext zyWeexViewContext) {
        boolean isCreate = false;

        this.zyWeexViewContext = zyWeexViewContext;

        if (this.zyWeexViewContext == null) {
            return isCreate;
        }


        if ("weex".equals(this.zyWeexViewContext.zyType)) {
            Map<String,Object> zyData = this.zyWeexViewContext.zyData;
            String weexBundleURL = "";
            String weexData = "";
            if (zyData == null) return isCreate;

            if (this.zyWeexViewContext.zyData.containsKey("weex_bundle_url")) {
                weexBundleURL = String.valueOf(this.zyWeexViewContext.zyData.get("weex_bundle_url"));
            }
            if (this.zyWeexViewContext.zyData.containsKey("weexData")) {
                weexData = String.valueOf(this.zyWeexViewContext.zyData.get("weexData"));
            }

            if (!TextUtils.isEmpty(weexBundleURL)) {
                if (zyWeexModel != null
                        && !TextUtils.isEmpty(zyWeexModel.weexBundleUrl.get())
                        && zyWeexModel.weexBundleUrl.get().equals(weexBundleURL)) {
                    return isCreate;
                }
                zyWeexModel = new ZyWeexModel();
                placeholderData.set(POJOBuilder.build(zyWeexModel).addField(PLACEHOLDER_LAYOUT_NAME, R.layout.zy_weex_view_layout));
                placeholderVisibility.set(true);

                zyWeexModel.weexPage.set(PLACEHOLDER_LAYOUT_NAME + System.currentTimeMillis() + "");
                zyWeexModel.weexData.set(weexData);
                zyWeexModel.weexBundleUrl.set(weexBundleURL);

                isCreate = true;
            }
        }
        return isCreate;
    }

    /**
     * Nothing is sent before a weex placeholder has been built. The name is set before the
     * payload.
     */
    public void sendWeexEvent(String weexEventName, Map<String,Object> weexEventData) {
        if (zyWeexModel != null) {
            zyWeexModel.weexGlobalEventName.set(weexEventName);
            zyWeexModel.weexUpdata.set(weexEventData);
        }
    }
}
