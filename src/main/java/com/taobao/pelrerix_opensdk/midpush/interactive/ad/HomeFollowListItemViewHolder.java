/*
 * Binds a home follow list entry to its views: cover, avatar, nickname and a status icon. bindData
 * loads both images, then picks the icon from the parsed status or hides the whole item. The pause
 * and resume hooks forward to both image views, so scroll handling in BaseViewHolder throttles
 * their loading.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.TypedObject;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

//
// 处理首页关注list的dataItem 展示
//
public class HomeFollowListItemViewHolder extends BaseViewHolder {

    public TUrlImageView mCoverImg;
    public ImageView mStatusIcon;
    public TextView mNickName;
    public TUrlImageView mAvatorImg;

    /**
     * Hides the base class's field of the same name; both hold the same Activity.
     */
    private Activity mHostActivity;

    public HomeFollowListItemViewHolder(View convertView, Activity context) {
        super(convertView, context);
        mHostActivity = context;
        mCoverImg = ((TUrlImageView) itemView.findViewById(R.id.taolive_follow_background));
        mStatusIcon = (ImageView) itemView.findViewById(R.id.taolive_follow_status_icon);
        mNickName = (TextView) itemView.findViewById(R.id.taolive_follow_avator_nick);
        mAvatorImg = (TUrlImageView) itemView.findViewById(R.id.taolive_follow_avator_img);
    }

    @Override
    public void pauseBmpLoading() {
        mAvatorImg.pause();
        mCoverImg.pause();
    }

    @Override
    public void resumeBmpLoading() {
        mAvatorImg.resume();
        mCoverImg.resume();
    }

    @Override
    public void bindData(TypedObject data) {
        // Data of another type leaves the views as they were bound before.
        if (data instanceof HomeFollowListItemObj) {
            HomeFollowListItemObj homeFollowListItemObj = (HomeFollowListItemObj) data;
            mCoverImg.setImageUrl(homeFollowListItemObj.coverUrl);
            mNickName.setText(homeFollowListItemObj.accountName);
            mAvatorImg.setImageUrl(homeFollowListItemObj.headImg);
            // Holders are reused, so an item hidden by an earlier bind must be shown again before
            // the status is checked.
            itemView.setVisibility(View.VISIBLE);
            // A null or non-numeric status throws NumberFormatException here.
            switch (Integer.parseInt(homeFollowListItemObj.status)) {
                case HomeFollowListItemObj.FOLLOW_STATUS_LIVE:
                    mStatusIcon.setImageResource(R.drawable.taolive_status_live_dynamic);
                    break;
                case HomeFollowListItemObj.FOLLOW_STATUS_PRELIVE:
                // Status 1000 shares the prelive icon with status 4.
                case 1000:
                    mStatusIcon.setImageResource(R.drawable.taolive_status_prelive);
                    break;
                // Every other status, FOLLOW_STATUS_REPLAY (1) included, hides the item; its
                // images were still requested above.
                default:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }

    }

}
