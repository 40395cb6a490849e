/*
 * Shows one tag as a text label whose activated state follows the tag's selected flag. The item
 * view itself must be a TextView.
 */
package com.taobao.live4anchor.college.content.tag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.college.data.TagList;

/**
 * 标签的Viewholder
 */
public class TagItemViewHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public TagItemViewHolder(View view) {
        super(view);
        label = (TextView) view;
    }

    /**
     * The activated state is set both ways on every bind, so a recycled label never keeps a stale
     * selection.
     */
    public void bind(TagList.Tag2 tag) {

        if (tag.selected) {
            label.setActivated(true);
        } else {
            label.setActivated(false);
        }
        label.setText(tag.name);
    }
}
