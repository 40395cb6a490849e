/*
 * Holds a title row's root view plus its icon and title views, found by id once so that
 * ComponentTitleItem.bindView can update them without further lookups.
 */
package com.taobao.message.chat.component.category.view.title;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public View mRootView;
    public TUrlImageView mIconView;
    public TextView mTitleView;

    public TitleViewHolder(View view) {
        super(view);

        mRootView = view;
        mIconView = view.findViewById(R.id.title_icon);
        mTitleView = view.findViewById(R.id.tv_title);

    }

}
