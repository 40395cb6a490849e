/*
 * Binds a two-slot banner row. The constructor looks up a title, subtitle, image and clickable
 * container for each slot. bindData fills the slots from the first and second entries of an
 * AdLayerBannerDataObj. The pause and resume hooks forward to both images. The whole row is hidden
 * unless the data holds exactly two entries. Both containers register this holder as their click
 * listener, and bindData keeps each entry's ad link in mClickUrl1 and mClickUrl2.
 */
package com.taobao.live4anchor.live.ad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ADBannerHolder extends BaseViewHolder implements View.OnClickListener {
    TextView mTitle1;
    TextView mSubTitle1;
    TUrlImageView mImage1;
    View mItem1;
    /**
     * Set from the first banner entry's adUrl in bindData; when that entry is null, it keeps the
     * value from the previous bind.
     */
    String mClickUrl1;
    TextView mTitle2;
    TextView mSubTitle2;
    TUrlImageView mImage2;
    View mItem2;
    String mClickUrl2;
    /**
     * The item view itself, kept so bindData can hide or show the entire row at once.
     */
    View mConvertView;
    public ADBannerHolder(View itemView, Activity activity) {
        super(itemView, activity);
        mTitle1 = (TextView)itemView.findViewById(R.id.taolive_ad_banner_title1);
        mTitle2 = (TextView)itemView.findViewById(R.id.taolive_ad_banner_title2);
        mSubTitle1 = (TextView)itemView.findViewById(R.id.taolive_ad_banner_subtitle1);
        mSubTitle2 = (TextView)itemView.findViewById(R.id.taolive_ad_banner_subtitle2);
        mImage1 = (TUrlImageView)itemView.findViewById(R.id.taolive_ad_banner_img1);
        mImage2 = (TUrlImageView)itemView.findViewById(R.id.taolive_ad_banner_img2);
        mConvertView = itemView;
        mItem1 = itemView.findViewById(R.id.taolive_ad_banner_item1);
        mItem2 = itemView.findViewById(R.id.taolive_ad_banner_item2);
        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);
    }

    @Override
    public void resumeBmpLoading() {
        // Both images are resumed together; if either lookup returned null, neither one is
        // touched.
        if (mImage1 != null && mImage2 != null) {
            mImage1.resume();
            mImage2.resume();
        }
    }

    @Override
    public void pauseBmpLoading() {
        // Same pairing rule as resume: both images or neither.
        if (mImage1 != null && mImage2 != null) {
            mImage1.pause();
            mImage2.pause();
        }
    }

    @Override
    public void bindData(TypedObject obj) {
        if (obj instanceof AdLayerBannerDataObj) {
            AdLayerBannerDataObj bannerDataObj = (AdLayerBannerDataObj)obj;
            // A null list or any size other than two, such as one or three entries, hides the row
            // and leaves the old texts in place. The row becomes visible again on the next bind
            // that has exactly two entries.
            if (bannerDataObj.bannerList == null || 2 != bannerDataObj.bannerList.size()) {
                mConvertView.setVisibility(View.GONE);
                return;
            } else {
                mConvertView.setVisibility(View.VISIBLE);
            }
            AdLayerBannerItem bannerItem = bannerDataObj.bannerList.get(0);
            // A null entry leaves this slot showing whatever the previously bound data put there.
            if (bannerItem != null) {
                mTitle1.setText(bannerItem.title);
                mSubTitle1.setText(bannerItem.subTitle);
                mImage1.setImageUrl(bannerItem.picUrl);
                mClickUrl1 = bannerItem.adUrl;
            }

            bannerItem = bannerDataObj.bannerList.get(1);
            if (bannerItem != null) {
                mTitle2.setText(bannerItem.title);
                mSubTitle2.setText(bannerItem.subTitle);
                mImage2.setImageUrl(bannerItem.picUrl);
                mClickUrl2 = bannerItem.adUrl;
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
