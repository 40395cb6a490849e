/*
 * Shows one video tag as a text label; its selected flag sets both the activated state and the
 * text color.
 */
package com.taobao.live4anchor.college.content.video;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.college.data.VideoTagList;

/**
 * 视频Tag的Viewholder
 */
public class VideoTagItemViewHolder extends RecyclerView.ViewHolder{

    public TextView label;

    public VideoTagItemViewHolder(View view) {
        super(view);
        label = (TextView) view;
    }

    /**
     * Both branches set the activated state and the color, so a recycled label always matches the
     * current tag.
     */
    public void bind(VideoTagList.VideoTag tag) {

        if (tag.selected) {
            label.setActivated(true);
            label.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            //直接写label的颜色
            label.setActivated(false);
            label.setTextColor(Color.parseColor("#0D0101"));
        }
        label.setText(tag.tagName);
    }
}
