/*
 * Caches the three views of one grid cell: the head image, the icon-font operation text and the
 * content text. Each is looked up once by id when the holder is built, so later code can set them
 * without searching the view tree again.
 */
package com.taobao.message.groupchat.component.groupjoin.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.groupchat.R;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class OverviewListViewHolder extends RecyclerView.ViewHolder {

    public TUrlImageView headView;
    public TIconFontTextView operationLayout;
    public TextView contentTV;

    public OverviewListViewHolder(View view) {
        super(view);
        headView = (TUrlImageView)view.findViewById(R.id.overview_listitem_headurl);
        operationLayout = (TIconFontTextView)view.findViewById(R.id.overview_listitem_operation);
        contentTV = (TextView) view.findViewById(R.id.overview_listitem_content);
    }
}
