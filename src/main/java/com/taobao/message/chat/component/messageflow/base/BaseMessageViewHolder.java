/*
 * RecyclerView holder wrapping an inner holder of type VH, set and read through abstract
 * accessors, and exposing a RelativeLayout content view.
 */
package com.taobao.message.chat.component.messageflow.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseMessageViewHolder<VH extends RecyclerView.ViewHolder> extends RecyclerView.ViewHolder {

    public abstract void setInnerContentVH(VH holder);

    public abstract RelativeLayout getContentView();

    public abstract VH getInnerContentVH();

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }
}
