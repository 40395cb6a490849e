/*
 * Holds the child views of one official-account card row, which are looked up by id once when the
 * row is inflated so binding code can reach them without repeated lookups. Any lookup gives null
 * if the layout lacks that id, and only the two image views are checked before
 * size-from-layout-params is turned on for them.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 淘宝系官方账号消息卡片
 */
public class OfficialCompatMessageViewHolder extends RecyclerView.ViewHolder {

    public TextView mNewTimeTextView;
    public ImageView mNewMsgDot;
    public TUrlImageView mIconView;
    public TextView mTitleView;
    public TextView mContentView;
    /**
     * Bound to the item's desc id; the card view fills it with the message source.
     */
    public TextView mMailNum;
    public TUrlImageView mMainPicView;
    public TextView mMainDescView;
    public TextView mSubPointView;

    /**
     * The same object as itemView, returned by getContentView.
     */
    public View mView;

    public OfficialCompatMessageViewHolder(View itemView) {
        super(itemView);

        mNewTimeTextView = itemView.findViewById(R.id.official_msg_time);
        mNewMsgDot = itemView.findViewById(R.id.official_msg_new_dot);
        mIconView = itemView.findViewById(R.id.official_msg_item_icon);
        if (mIconView != null) {
            mIconView.enableSizeInLayoutParams(true);
        }
        mTitleView = itemView.findViewById(R.id.official_msg_item_title);
        mContentView = itemView.findViewById(R.id.official_msg_item_content);
        mMailNum = itemView.findViewById(R.id.official_msg_item_desc);
        mMainPicView = itemView.findViewById(R.id.official_msg_item_topic_icon);
        if (mMainPicView != null) {
            mMainPicView.enableSizeInLayoutParams(true);
        }
        mMainDescView = itemView.findViewById(R.id.official_msg_item_topic_desc);
        mSubPointView = itemView.findViewById(R.id.official_msg_item_subpoint);
        mView = itemView;
    }

    public View getContentView() {
        return mView;
    }
}
