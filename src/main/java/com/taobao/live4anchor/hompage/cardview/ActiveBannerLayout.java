/*
 * Builds a card that shows a title, an optional activities entry row and an ActiveBannerView
 * carousel, all from one inflated layout. setData shows the entry row and binds its click only
 * when the banner has both a non-empty title and a non-empty action. It then forwards the same
 * banner to the carousel every time, even when it is null. init runs in every constructor, so the
 * views the setters use are already looked up.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;

public class ActiveBannerLayout extends FrameLayout {

    private TextView mTvTitle;
    private ActiveBannerView mActiveBannerView;
    private View mLayoutActivities;
    private TextView mTvActivities;

    public ActiveBannerLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ActiveBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActiveBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true puts the layout's views under this FrameLayout, which
        // is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_layout_active_banner, this, true);
        mTvTitle = (TextView) findViewById(R.id.title);
        mActiveBannerView = (ActiveBannerView) findViewById(R.id.active_banner);
        mLayoutActivities = findViewById(R.id.layout_activities);
        mTvActivities = (TextView) findViewById(R.id.tv_activities);
    }


    public void setTitle(String title) {
        mTvTitle.setText(title);
    }


    public void setData(final AnchorHomePageObject.ActiveBanner banner) {
        // Title and action must both be non-empty, because one supplies the row's text and the
        // other is handed to Nav when the row is tapped.
        if (null != banner && !TextUtils.isEmpty(banner.title) && !TextUtils.isEmpty(banner.action)) {
            mLayoutActivities.setVisibility(VISIBLE);
            mTvActivities.setText(banner.title);
            mLayoutActivities.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final banner captured here is the one from this setData call, so each
                    // call replaces both the text and the target for later taps.
                    Nav.a(getContext()).b(banner.action);
                }
            });
        }
        mActiveBannerView.setData(banner);
    }
}
