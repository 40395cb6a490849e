package com.taobao.live4anchor.live.ad;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Holder for a followed-account tile showing cover image, avatar, nickname and a status icon, with
 * image loading paused and resumed through both image views. Binding fills the views from a
 * HomeFollowListItemObj and chooses the icon from its numeric status, hiding the whole tile for
 * statuses without an icon.
 */
public class HomeFollowListItemViewHolder extends BaseViewHolder {
    public TUrlImageView mCoverImg;
    public ImageView mStatusIcon;
    public TextView mNickName;
    public TUrlImageView mAvatorImg;
    private Activity mHostActivity;

    public HomeFollowListItemViewHolder(View convertView,Activity activity) {
        super(convertView,activity);
        mHostActivity = activity;
        mCoverImg = (TUrlImageView) itemView.findViewById(R.id.taolive_follow_background);
        mStatusIcon = (ImageView) itemView.findViewById(R.id.taolive_follow_status_icon);
        mNickName = (TextView) itemView.findViewById(R.id.taolive_follow_avator_nick);
        mAvatorImg = (TUrlImageView) itemView.findViewById(R.id.taolive_follow_avator_img);
    }

    @Override
    public void resumeBmpLoading() {
        // Both image views follow the scroll callbacks from BaseViewHolder, so loading stops and
        // restarts together.
        mAvatorImg.resume();
        mCoverImg.resume();
    }

    @Override
    public void pauseBmpLoading() {
        mAvatorImg.pause();
        mCoverImg.pause();
    }

    @Override
    public void bindData(TypedObject obj) {
        if (obj instanceof HomeFollowListItemObj) {
            HomeFollowListItemObj homeFollowListItemObj = (HomeFollowListItemObj) obj;
            mCoverImg.setImageUrl(homeFollowListItemObj.coverUrl);
            mNickName.setText(homeFollowListItemObj.accountName);
            mAvatorImg.setImageUrl(homeFollowListItemObj.headImg);
            // Visibility is reset first because a recycled holder may have been hidden by the
            // default branch on an earlier bind.
            itemView.setVisibility(View.VISIBLE);
            // status must parse as a decimal integer, or parseInt throws NumberFormatException;
            // for example "0" gives the live icon.
            switch (Integer.parseInt(homeFollowListItemObj.status)){
                case HomeFollowListItemObj.FOLLOW_STATUS_LIVE:
                    mStatusIcon.setImageResource(R.drawable.taolive_status_live_dynamic);
                    break;
                // Status 4 and the value 1000 share the pre-live icon.
                case HomeFollowListItemObj.FOLLOW_STATUS_PRELIVE:
                case 1000:
                    mStatusIcon.setImageResource(R.drawable.taolive_status_prelive);
                    break;
                // Any other value, including 1 for replay, hides the tile rather than showing a
                // status.
                default:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
