/*
 * Shows the heading row of a growth-strategy list. bind puts the caller's title string straight
 * into the one text view found in the constructor.
 */
package com.taobao.live4anchor.college.content.homePage.sub.growthStrategy;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;

public class HomePageSubTitleViewHolder extends RecyclerView.ViewHolder {

    private View rootView ;
    private TextView titleView ;

    public HomePageSubTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        this.rootView = itemView ;
        titleView = itemView.findViewById(R.id.ss_title_view);
    }

    public void bind(String title) {
        titleView.setText(title);
    }
}
