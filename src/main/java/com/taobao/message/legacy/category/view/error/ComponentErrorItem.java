/*
 * Provides a list item component for the message category list that shows nothing. It always
 * reports view type -1 and builds its holder around an empty FrameLayout. Binding is a no-op, so
 * any item routed here renders blank.
 */
package com.taobao.message.legacy.category.view.error;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.componentizedlist.IComponentizedListItem;

/**
 * Annotation fields register this component under NAME and mark it for preloading.
 */
@ExportComponent(name = ComponentErrorItem.NAME, preload = true, register = true)
public class ComponentErrorItem extends AbsComponent<Object> implements IComponentizedListItem<ItemViewObject, Object> {
    public static final String NAME = "component.message.category.error";

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public int getItemViewType(ItemViewObject itemViewObject, @NonNull IComponentizedListItem.ItemViewTypeHelper helper) {
        // Fixed at -1 instead of a helper-allocated type, so no allocated type slot is consumed.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The FrameLayout has no children, so the holder's title and content lookups find nothing
        // and stay null.
        return new ErrorViewHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, ItemViewObject data, int position) {
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    public View getUIView() {
        return null;
    }
}
