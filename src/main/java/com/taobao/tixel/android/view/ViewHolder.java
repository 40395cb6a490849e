/*
 * Base view holder whose protected no-argument constructor passes a null item view to the
 * RecyclerView superclass.
 */
package com.taobao.tixel.android.view;

import android.support.v7.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    protected ViewHolder() {
        super(null);
    }
}
