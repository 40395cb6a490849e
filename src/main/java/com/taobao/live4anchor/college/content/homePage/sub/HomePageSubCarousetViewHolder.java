package com.taobao.live4anchor.college.content.homePage.sub;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Placeholder holder type with no views of its own; the constructor is protected, so only
 * subclasses or same-package code can create it, with the item view they hold.
 */
public class HomePageSubCarousetViewHolder extends RecyclerView.ViewHolder {


    protected HomePageSubCarousetViewHolder(View itemView) {
        super(itemView);
    }
}
