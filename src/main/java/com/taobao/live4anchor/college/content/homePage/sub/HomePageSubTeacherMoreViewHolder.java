/*
 * Holds an item view that has no data to bind, and exposes it through rootView to code that uses
 * this holder.
 */
package com.taobao.live4anchor.college.content.homePage.sub;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HomePageSubTeacherMoreViewHolder extends RecyclerView.ViewHolder {


    public View rootView;

    public HomePageSubTeacherMoreViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }


}
