package com.taobao.taopai.business.qianniu.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of an {@link IRecyclerView}'s list: its position in the list it was given, which is its
 * position in the wrapping adapter (the footer comes after the rows).
 */
public class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(View itemView) {
        super(itemView);
    }

    public final int getIAdapterPosition() {
        return getAdapterPosition();
    }
}
