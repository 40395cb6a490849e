package com.taobao.live4anchor.anchorcircle.livecards.recommends.viewholder.subViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.anchorcircle.livecards.recommends.data.RecommendsCategorys;

/**
 * One category tag of the recommends card; its activated state shows the checked tag.
 */
public class RecTagSubViewHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public RecTagSubViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView;
    }

    /** Set on every bind, so a recycled view keeps no earlier tag's state. */
    public void bindTab(RecommendsCategorys.Tab tab) {
        label.setActivated(tab.checked);
        label.setText(tab.ttName);
    }
}
