/*
 * Base for RecyclerView holders whose protected constructor passes a null item view to the
 * superclass.
 */
package com.taobao.taopai.business.ui.view;

import android.support.v7.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    protected ViewHolder() {
        super(null);
    }
}
