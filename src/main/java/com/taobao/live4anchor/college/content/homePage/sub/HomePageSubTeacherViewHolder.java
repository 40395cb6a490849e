/*
 * Binds one teacher entry to a row with an image, title, detail text and a hot badge. bind writes
 * the entry's fields into the views found once in the constructor.
 */
package com.taobao.live4anchor.college.content.homePage.sub;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.home.TeachersData;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class HomePageSubTeacherViewHolder extends RecyclerView.ViewHolder {


    public View rootView;
    private TUrlImageView imageView ;
    private TextView titleView ;
    private TextView detailView ;
    private TextView hotView ;
    private TeachersData.TeacherItem item;

    public HomePageSubTeacherViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        imageView = itemView.findViewById(R.id.college_homepage_sub_teacher_image);
        titleView = itemView.findViewById(R.id.college_homepage_sub_teacher_title) ;
        detailView = itemView.findViewById(R.id.college_homepage_sub_teacher_detail);
        hotView = itemView.findViewById(R.id.college_homepage_sub_teacher_hot) ;
    }

    public void bind(final TeachersData.TeacherItem item) {
        this.item = item;
        // A null entry returns at once and leaves every view, including the badge, as the last
        // bind set it.
        if (this.item == null){
            return;
        }
        if(!TextUtils.isEmpty(this.item.imageUrl)){
            imageView.setImageUrl(this.item.imageUrl);
        }
        titleView.setText(this.item.title);
        detailView.setText(this.item.detail);
        // The constant comes first, so a null hot value takes the else branch and hides the badge.
        // Only the exact string 1 shows it.
        if("1".equals(this.item.hot)){
            hotView.setVisibility(View.VISIBLE);
        }else {
            hotView.setVisibility(View.GONE);
        }
    }
}
