/*
 * Caches the separator row's area and its text view, found once in the inflated separator layout,
 * so the adapter can set the text on every bind without searching the view tree again.
 */
package com.taobao.message.groupchat.compat.groupmember;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.groupchat.R;

public class AlphaListViewHolder extends RecyclerView.ViewHolder {

    public View mRootView;

    public TextView mContentView;

    public AlphaListViewHolder(View itemView) {
        super(itemView);

        mRootView = itemView.findViewById(R.id.seperateAlpha_area);
        mContentView = (TextView) itemView.findViewById(R.id.seperateAlpha);
    }
}
