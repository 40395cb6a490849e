/*
 * Binds a row of exactly two ad banners, each showing a title, subtitle and image, and remembers
 * each banner's ad URL. A tap on either slot navigates to that slot's remembered URL. It also logs
 * a click event tagged with the slot and the current live session's ids. Image loading for both
 * slots is paused and resumed together as the list scrolls.
 */
package com.taobao.taolive.room.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.taolive.room.R;
import com.taobao.live4anchor.live.ad.AdLayerBannerDataObj;
import com.taobao.live4anchor.live.ad.AdLayerBannerItem;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class ADBannerHolder extends BaseViewHolder implements View.OnClickListener {
    TextView mTitle1;
    TextView mTitle2;
    TextView mSubTitle1;
    TextView mSubTitle2;
    AliUrlImageView mImage1;
    AliUrlImageView mImage2;
    View mConvertView;
    View mItem1;
    View mItem2;
    /**
     * Set by bindData and read by onClick; if a bind skips a null item, the URL from the previous
     * binding stays.
     */
    String mClickUrl1;
    String mClickUrl2;

    public ADBannerHolder(View itemView, Activity activity) {
        super(itemView, activity);
        mTitle1 = (TextView) itemView .findViewById(R.id.taolive_ad_banner_title1);
        mTitle2 = (TextView) itemView.findViewById(R.id.taolive_ad_banner_title2);
        mSubTitle1 = (TextView) itemView .findViewById(R.id.taolive_ad_banner_subtitle1);
        mSubTitle2 = (TextView) itemView.findViewById(R.id.taolive_ad_banner_subtitle2);
        mImage1 = (AliUrlImageView) itemView.findViewById(R.id.taolive_ad_banner_img1);
        mImage2 = (AliUrlImageView) itemView.findViewById(R.id.taolive_ad_banner_img2);
        mConvertView = itemView;
        mItem1 = itemView.findViewById(R.id.taolive_ad_banner_item1);
        mItem2 = itemView.findViewById(R.id.taolive_ad_banner_item2);
        // Both slots share this holder as listener; onClick tells them apart by view id.
        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);
    }

    @Override
    public void resumeBmpLoading() {
        // The images are resumed only when both were found in the layout; otherwise neither is
        // touched.
        if (mImage1 != null && mImage2 != null) {
            mImage1.resume();
            mImage2.resume();
        }
    }

    @Override
    public void pauseBmpLoading() {
        if (mImage1 != null && mImage2 != null) {
            mImage1.pause();
            mImage2.pause();
        }
    }
    @Override
    public void bindData(TypedObject data) {
        if (data instanceof AdLayerBannerDataObj) {
            AdLayerBannerDataObj bannersDataObj = (AdLayerBannerDataObj) data;
            // Any count other than two hides the whole row; for example, one or three banners
            // gives GONE.
            if (bannersDataObj.bannerList == null || 2 != bannersDataObj.bannerList.size()) {
                mConvertView.setVisibility(View.GONE);
                return;
            }
            // Visibility is set back explicitly because a recycled holder may have been hidden by
            // an earlier bind.
            mConvertView.setVisibility(View.VISIBLE);
            AdLayerBannerItem item = bannersDataObj.bannerList.get(0);
            {//fill left
                // A null left item leaves the previous text, image and URL in place.
                if (item != null) {
                    mTitle1.setText(item.title);
                    mSubTitle1.setText(item.subTitle);
                    mImage1.setImageUrl(item.picUrl);
                    mClickUrl1 = item.adUrl;
                }
            }
            // The right slot is filled only when the right item is non-null; item is reused for
            // index 1.
            item = bannersDataObj.bannerList.get(1);
            if (item != null) {//fill right
                mTitle2.setText(item.title);
                mSubTitle2.setText(item.subTitle);
                mImage2.setImageUrl(item.picUrl);
                mClickUrl2 = item.adUrl;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Video info is read at tap time; without it or its broadcaster, navigation still happens
        // but no event is logged.
        VideoInfo info = PelreRixGlobals.getVideoInfo();
        if (v.getId() == R.id.taolive_ad_banner_item1) {
            NavUtils.nav(mHostActivity, mClickUrl1);
            if (info != null && info.broadCaster != null) {
                Map<String, String> extras = new HashMap<>();
                // The live id is sent under both "feedId" and "feed_id".
                extras.put("feedId", info.liveId);
                extras.put("feed_id", info.liveId);
                extras.put("account_id", info.broadCaster.accountId);
                // The event name differs per slot, so the two banners are counted separately.
                TrackUtils.trackBtnWithExtras("BlackBoardAD1", extras);
            }
        } else if (v.getId() == R.id.taolive_ad_banner_item2) {
            NavUtils.nav(mHostActivity, mClickUrl2);
            if (info != null && info.broadCaster != null) {
                Map<String, String> extras = new HashMap<>();
                extras.put("feedId", info.liveId);
                extras.put("feed_id", info.liveId);
                extras.put("account_id", info.broadCaster.accountId);
                TrackUtils.trackBtnWithExtras("BlackBoardAD2", extras);
            }
        }
    }

}
