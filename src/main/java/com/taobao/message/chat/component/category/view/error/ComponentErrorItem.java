/*
 * Registers an error item for the category list. It renders as an empty FrameLayout wrapped in an
 * ErrorViewHolder, binds nothing, and exposes no standalone UI view.
 */
package com.taobao.message.chat.component.category.view.error;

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

@ExportComponent(name = ComponentErrorItem.NAME, preload = true, register = true)
public class ComponentErrorItem extends AbsComponent<Object> implements IComponentizedListItem<ItemViewObject, Object> {

    public static final String NAME = "component.message.category.error";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Nullable
    @Override
    public View getUIView() {
        return null;
    }

    @Override
    public int getItemViewType(ItemViewObject data, @NonNull ItemViewTypeHelper typeHelper) {
        // Returns the constant -1 for every item and never asks the helper to allocate a type,
        // unlike the banner and title items.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The bare FrameLayout has no children and no id, so the holder's title and content
        // lookups both yield null.
        return new ErrorViewHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, ItemViewObject data, int position) {

    }

}
