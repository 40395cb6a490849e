/*
 * Shows one numbered growth-strategy entry and opens its URL when the row is tapped. The number
 * comes from the caller, and the entry is kept in a field for the click handler.
 */
package com.taobao.live4anchor.college.content.homePage.sub.growthStrategy;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.home.GrowthStrategyData;

public class HomePageSubItemViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    private TextView indexView ;
    private TextView titleView ;

    private GrowthStrategyData.GrowthStrategyCategory.GrowthStrategyGroup.GrowthStrategyEntry item ;

    public HomePageSubItemViewHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView ;

        indexView = itemView.findViewById(R.id.ss_item_index_view);
        titleView = itemView.findViewById(R.id.ss_item_title_view);

        // The listener is attached once and reads the item field when the click happens, so a tap
        // always uses the entry from the latest bind and passes its url to Nav.a(context).b.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.a(rootView.getContext()).b(item.url);
            }
        });
    }

    public void bind(int index, GrowthStrategyData.GrowthStrategyCategory.GrowthStrategyGroup.GrowthStrategyEntry item) {
        this.item = item ;
        // Concatenating with an empty string turns the int into text. setText(int) would instead
        // treat the value as a string resource id.
        indexView.setText(""+index);
        titleView.setText(this.item.title);
    }
}
