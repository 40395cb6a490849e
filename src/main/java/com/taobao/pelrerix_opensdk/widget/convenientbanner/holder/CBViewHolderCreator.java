/*
 * Contract for creating banner page holders for a parent and view type, and for mapping positions
 * to view types.
 */
package com.taobao.pelrerix_opensdk.widget.convenientbanner.holder;

import com.taobao.tblive_opensdk.widget.convenientbanner.holder.Holder;

import android.view.ViewGroup;

public interface CBViewHolderCreator {
    Holder onCreateHolder(ViewGroup parent, int viewType);

    int getItemViewType(int position);
}
