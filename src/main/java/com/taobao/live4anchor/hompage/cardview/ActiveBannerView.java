/*
 * Shows a rotating banner of BannerModel pages, one image per model, with a tap handler on each
 * page. setData does nothing when the ActiveBanner or its banner list is null. Otherwise it sets
 * the indicator drawables, a holder creator and the page list, then starts turning. Each page view
 * is inflated from the creator's layout and wrapped in BannerImageHolderView. That holder's
 * initView treats the page root as the image, and its updateUI loads the cover and binds the tap.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.live4anchor.widget.convenientbanner.ConvenientBanner;
import com.taobao.live4anchor.widget.convenientbanner.holder.Holder;
import com.taobao.live4anchor.widget.convenientbanner.holder.CBViewHolderCreator;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ActiveBannerView extends ConvenientBanner<AnchorHomePageObject.BannerModel> {

    public ActiveBannerView(Context context) {
        super(context);
    }

    public ActiveBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActiveBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setData(final AnchorHomePageObject.ActiveBanner activeBanner) {
        if (null != activeBanner && null != activeBanner.banner) {

            // The two drawables are handed to the indicator in this order, both with the same
            // white base.
            setPageIndicator(new int[]{R.drawable.tb_anchor_page_indicator_white, R.drawable.tb_anchor_page_indicator_white_stroke});
            setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder(View itemView) {
                    // initView casts this itemView directly to TUrlImageView, so the root of the
                    // layout returned by getLayoutId must be a TUrlImageView or a
                    // ClassCastException follows.
                    return new BannerImageHolderView(itemView);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.tb_live_fragment_hompage_item_banner;
                }
            }, activeBanner.banner);
            // Turning starts only after setPages has been given the list, and only on the non-null
            // path.
            startTurning(4000);
        }
    }


    public static class BannerImageHolderView extends Holder<AnchorHomePageObject.BannerModel> {

        private TUrlImageView imageView;

        public BannerImageHolderView(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = (TUrlImageView) itemView;
        }

        @Override
        public void updateUI(final AnchorHomePageObject.BannerModel data) {
            // A null model skips both the image load and the click binding for that page.
            if (null != data) {
                imageView.asyncSetImageUrl(data.cover);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nav is called before tracking, so a tap is passed on even when no
                        // tracking name is present.
                        Nav.a(imageView.getContext()).b(data.action);
                        // The event is sent only for a non-empty trackName and is named "banner-"
                        // plus that name on "Page_main"; trackName "x" gives "banner-x".
                        if (!TextUtils.isEmpty(data.trackName)) {
                            UTTracker.sendButtonClickEvent("Page_main", "banner-" + data.trackName);
                        }
                    }
                });
            }
        }
    }
}
