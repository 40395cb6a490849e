/*
 * Holds one section title row and, on bind, sets its text from ToolParent.title.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

public class ToolTitleViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;

    public ToolTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.item_title_view);
    }

    public void bind(ToolParent parent){
        titleView.setText(parent.title);
    }
}
