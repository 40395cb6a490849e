package com.taobao.pelrerix_opensdk.widget.convenientbanner.holder;

import android.view.ViewGroup;

/**
 * Builds banner holders; getItemViewType decides which type onCreateHolder receives.
 */
public interface CBViewHolderCreator {
    Holder onCreateHolder(ViewGroup parent, int viewType);

    int getItemViewType(int position);
}
