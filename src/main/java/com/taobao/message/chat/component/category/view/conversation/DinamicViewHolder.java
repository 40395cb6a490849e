/*
 * Row holder that keeps the FrameLayout used as the row and the DinamicX root view inside it,
 * which stays null when creation failed.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.taobao.android.dinamicx.DXRootView;

public class DinamicViewHolder extends RecyclerView.ViewHolder {
    public DXRootView dinamicXView;
    public FrameLayout parent;
    public DinamicViewHolder(FrameLayout parent) {
        super(parent);
        this.parent = parent;
    }
}
