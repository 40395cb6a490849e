/*
 * Binds one collection entry to a row showing an image and a title. bind keeps the entry and
 * writes its fields into the two views found once in the constructor.
 */
package com.taobao.live4anchor.college.content.homePage.sub;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.home.CollectionData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class HomePageSubCollectionsViewHolder extends RecyclerView.ViewHolder {


    public View rootView;
    private TUrlImageView imageView ;
    private TextView titleView ;
    private CollectionData.CollectionItem item;

    public HomePageSubCollectionsViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        imageView = itemView.findViewById(R.id.college_homepage_sub_collection_image);
        titleView = itemView.findViewById(R.id.college_homepage_sub_collection_title) ;
    }

    public void bind(final CollectionData.CollectionItem item) {
        this.item = item;
        // A null entry is stored but leaves both views untouched, so a reused holder keeps the
        // previous row's image and title.
        if (this.item == null){
            return;
        }
        // With an empty image URL, no load is requested and the image from an earlier bind stays
        // in place.
        if(!TextUtils.isEmpty(this.item.imageUrl)){
            imageView.setImageUrl(this.item.imageUrl);
        }
        titleView.setText(this.item.title);

    }
}
