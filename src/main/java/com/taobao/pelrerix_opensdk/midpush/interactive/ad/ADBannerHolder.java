/*
 * Binds a two-slot ad banner row. Each slot shows a title, subtitle and image from one banner item
 * and keeps that item's ad link. The whole row is hidden unless the data holds exactly two items.
 * Image loading for both images is paused and resumed together.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.TypedObject;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;

public class ADBannerHolder extends BaseViewHolder implements View.OnClickListener {

    View mConvertView;
    View mItem1;
    View mItem2;
    TextView mTitle1;
    TextView mSubTitle1;
    TUrlImageView mImage1;
    String mClickUrl1;
    TextView mTitle2;
    TextView mSubTitle2;
    TUrlImageView mImage2;
    String mClickUrl2;
    public ADBannerHolder(View view, Activity context) {
        super(view, context);
        mTitle1 = (TextView) view.findViewById(R.id.taolive_ad_banner_title1);
        mTitle2 = (TextView) view.findViewById(R.id.taolive_ad_banner_title2);
        mSubTitle1 = (TextView) view.findViewById(R.id.taolive_ad_banner_subtitle1);
        mSubTitle2 = (TextView) view.findViewById(R.id.taolive_ad_banner_subtitle2);
        mImage1 = (TUrlImageView) view.findViewById(R.id.taolive_ad_banner_img1);
        mImage2 = (TUrlImageView) view.findViewById(R.id.taolive_ad_banner_img2);
        mConvertView = view;
        mItem1 = view.findViewById(R.id.taolive_ad_banner_item1);
        mItem2 = view.findViewById(R.id.taolive_ad_banner_item2);
        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);
    }

    @Override
    public void resumeBmpLoading() {
        // Both images are resumed only when both were found. If either is missing, neither is
        // touched.
        if (null != mImage1 && null != mImage2) {
            mImage1.resume();
            mImage2.resume();
        }
    }

    @Override
    public void pauseBmpLoading() {
        if (null != mImage1 && null != mImage2) {
            mImage1.pause();
            mImage2.pause();
        }
    }

    @Override
    public void bindData(TypedObject typedObject) {
        // Data of any other type is ignored, and the row keeps whatever it showed before.
        if (typedObject instanceof AdLayerBannerDataObj) {
            AdLayerBannerDataObj bannerDataObj = (AdLayerBannerDataObj) typedObject;
            AdLayerBannerItem bannerItem;
            ArrayList<AdLayerBannerItem> bannerList = bannerDataObj.bannerList;
            // A list of 1 or 3 items, or no list at all, hides the row. Exactly 2 items shows it.
            if (bannerList == null || 2 != bannerDataObj.bannerList.size()) {
                mConvertView.setVisibility(View.GONE);
                return;
            }
            // Visibility is reset here because the row may have been hidden by an earlier bind.
            mConvertView.setVisibility(View.VISIBLE);
            bannerItem = bannerDataObj.bannerList.get(0);
            // A null item leaves that slot's text, image and link as they were from an earlier
            // bind.
            if (null != bannerItem) {
                mTitle1.setText(bannerItem.title);
                mSubTitle1.setText(bannerItem.subTitle);
                mImage1.setImageUrl(bannerItem.picUrl);
                mClickUrl1 =  bannerItem.adUrl;

            }
            // The second slot is filled only when item 1 is non-null.
            bannerItem = bannerDataObj.bannerList.get(1);
            if (null != bannerItem) {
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
