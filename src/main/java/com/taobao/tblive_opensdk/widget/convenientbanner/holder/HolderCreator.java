/*
 * Builds page holders and view types; the positions passed in are raw, unwrapped adapter
 * positions.
 */
package com.taobao.tblive_opensdk.widget.convenientbanner.holder;

import android.view.ViewGroup;

public interface HolderCreator {

    // 创建ViewHolder
    Holder createViewHolder(ViewGroup parent, int viewType);

    int getItemViewType(int position);
}
