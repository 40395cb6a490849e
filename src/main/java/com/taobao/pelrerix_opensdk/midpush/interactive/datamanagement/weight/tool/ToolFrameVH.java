/*
 * A RecyclerView.ViewHolder subclass for tool frames; its protected constructor passes a null item
 * view to the superclass.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

import android.support.v7.widget.RecyclerView;

public class ToolFrameVH extends RecyclerView.ViewHolder {
    protected ToolFrameVH() {
        super(null);
    }
}
