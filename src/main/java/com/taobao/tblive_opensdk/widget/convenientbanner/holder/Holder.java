/*
 * Base page holder: CBPageAdapter calls bindData with the item at the adapter position wrapped
 * onto the real list.
 */
package com.taobao.tblive_opensdk.widget.convenientbanner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }

    /**
     * 绑定数据
     * @param data 数据
     */
    public abstract void bindData(T data);
}
