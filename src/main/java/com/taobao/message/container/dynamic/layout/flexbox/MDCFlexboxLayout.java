/*
 * Places views in one FlexboxLayout kept per target parent, so repeated calls with the same parent
 * add children to a shared flex container. The string form goes through FlexboxProtocol.parse.
 * Container settings, when present, are reapplied on each call, and each child gets params from
 * convertItemInfo.
 */
package com.taobao.message.container.dynamic.layout.flexbox;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.taobao.message.container.common.layout.MDCLayout;

import java.util.HashMap;
import java.util.Map;

public class MDCFlexboxLayout implements MDCLayout<FlexboxProtocol.FlexboxInfo> {



    /**
     * Keyed by target parent. Entries are never removed, so a parent's layout is reused for as
     * long as this object lives.
     */
    private Map<ViewGroup, FlexboxLayout> mViewByLayout = new HashMap<>();

    @Override
    public void addView(String configStr, View itemView, ViewGroup parent) {
        addView(FlexboxProtocol.parse(configStr), itemView, parent);
    }

    @Override
    public void addView(FlexboxProtocol.FlexboxInfo configInfo, View itemView, ViewGroup targetView) {
        if (configInfo != null && itemView != null && targetView != null) {
            FlexboxLayout fxLayout = mViewByLayout.get(targetView);
            if (fxLayout == null) {
                fxLayout = new FlexboxLayout(targetView.getContext());
                mViewByLayout.put(targetView, fxLayout);
            }
            // A later call's container settings override earlier ones for the same parent, field
            // by field.
            if (configInfo.container != null) {
                FlexboxProtocol.setContainerInfo(fxLayout, configInfo.container);
            }
            FlexboxProtocol.FlexboxItemInfo itemConfig = configInfo.item;
            // A missing "item" uses a fresh FlexboxItemInfo. Its null sizes and marker defaults
            // leave the child at SizeUtil's default sizes with no flex fields set.
            if (itemConfig == null) {
                itemConfig = new FlexboxProtocol.FlexboxItemInfo();
            }
            fxLayout.addView(itemView, FlexboxProtocol.convertItemInfo(itemConfig));
            // the cached layout is attached only once
            if (fxLayout.getParent() == null) {
                targetView.addView(fxLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public String getStyleType() {
        return "flexbox";
    }
}
