package com.taobao.live4anchor.college.content.homePage.sub;

import android.support.v7.widget.RecyclerView;

/**
 * Placeholder holder type with no views of its own; the no-argument constructor is protected, so
 * only subclasses or same-package code can create it.
 */
public class HomePageSubCarousetViewHolder extends RecyclerView.ViewHolder {


    protected HomePageSubCarousetViewHolder() {
        super(null);
    }
}
