/*
 * Binds one news entry to a row showing an image and a title. bind keeps the entry and writes its
 * fields into the two views found once in the constructor.
 */
package com.taobao.live4anchor.college.content.homePage.sub;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.home.NewsData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class HomePageSubNewViewHolder extends RecyclerView.ViewHolder {


    public View rootView;
    private TUrlImageView imageView ;
    private TextView titleView ;
    private NewsData.NewItem item;

    public HomePageSubNewViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        imageView = itemView.findViewById(R.id.college_homepage_sub_new_image);
        titleView = itemView.findViewById(R.id.college_homepage_sub_new_title) ;
    }

    public void bind(final NewsData.NewItem item) {
        this.item = item;
        // A null entry is stored but leaves both views as they were, so a reused holder keeps
        // showing the previous news row.
        if (this.item == null){
            return;
        }
        // No load is requested for an empty image URL, so the old image stays.
        if(!TextUtils.isEmpty(this.item.imageUrl)){
            imageView.setImageUrl(this.item.imageUrl);
        }
        titleView.setText(this.item.title);

    }
}
