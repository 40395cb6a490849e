/*
 * Holds a title row's root view, icon image view and title text view. Each is found by id once at
 * construction, and bindView later writes to them.
 */
package com.taobao.message.legacy.category.view.title;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.legacy.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TitleViewHolder extends RecyclerView.ViewHolder{
    public View mRootView;
    public TUrlImageView mIconView;
    public TextView mTitleView;

    public TitleViewHolder(@NonNull View itemView) {
        super(itemView);
        // Kept so bindView can find the bar and divider views inside the row.
        mRootView = itemView;
        mIconView = itemView.findViewById(R.id.title_icon);
        mTitleView = itemView.findViewById(R.id.tv_title);

    }

}
