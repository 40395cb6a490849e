/*
 * Shows a live-shop entry card in one of two layouts, chosen by whether the shop is already open,
 * and reports analytics events. setData fills the views, switches the layout and sends an exposure
 * event each time it gets non-null data. A tap on the root view opens the shop's jump URL and
 * sends a click event. Both events carry the same account, user, spm and hadOpenShop fields.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.cardview.BaseCardView4;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;

public class LiveShopEntranceCardView extends BaseCardView4 {

    private TUrlImageView mShopImg;
    private TextView mShopTitle;

    private View mActionContainer;
    private TextView mEntranceTitle;
    private TextView mEntranceDesc;
    private TextView mEntranceAction;
    private TextView mShopActionView;

    private View mEntranceView;

    /**
     * Read by the click handler at tap time, so it reflects the last setData call.
     */
    AnchorHomePageObjectV8.LiveShop mLiveShop;


    public LiveShopEntranceCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_liveshop_5, this, true);
        mShopImg = (TUrlImageView) findViewById(R.id.tb_liveshop_img);
        mShopTitle = (TextView) findViewById(R.id.live_shop_title);

        mActionContainer = findViewById(R.id.live_shop_action_container);

        mEntranceView = findViewById(R.id.live_shop_entrance_view);
        mEntranceTitle = (TextView) findViewById(R.id.live_shop_entrance_title);
        mEntranceDesc = (TextView) findViewById(R.id.live_shop_entrance_desc);
        mEntranceAction = (TextView) findViewById(R.id.live_shop_entrance_action);
        mShopActionView = (TextView) findViewById(R.id.live_shop_action);

        rootView.setOnClickListener(v -> {
            // A click before setData, after a null setData, or with an empty jump URL neither
            // navigates nor reports.
            if (mLiveShop == null || TextUtils.isEmpty(mLiveShop.btnJumpUrl)) {
                return;
            }
            Nav.from(getContext()).toUri(mLiveShop.btnJumpUrl);
            HashMap map = new HashMap();
            map.put("account_id", Login.getUserId());
            map.put("user_id", Login.getUserId());
            map.put("spm-cnt", "a21171.b36618358");
            map.put("hadOpenShop", mLiveShop.hadOpenShop ? "1" : "0");
            UTTracker.sendCustomEvent("Page_main", 2101,
                    "liveshop_CLK",
                    "", "", map);
        });

        rootView.setOnClickListener(v -> {
            if (mLiveShop == null || TextUtils.isEmpty(mLiveShop.btnJumpUrl)) {
                return;
            }
            Nav.from(getContext()).toUri(mLiveShop.btnJumpUrl);
            HashMap map = new HashMap();
            map.put("account_id", Login.getUserId());
            map.put("user_id", Login.getUserId());
            map.put("spm-cnt", "a21171.b36618358");
            map.put("hadOpenShop", mLiveShop.hadOpenShop ? "1" : "0");
            UTTracker.sendCustomEvent("Page_main", 2101,
                    "liveshop_CLK",
                    "", "", map);
        });
    }

    @Override
    public void setTitle(String title) {
    }

    public void setData(AnchorHomePageObjectV8.LiveShop liveShop) {
        // Assigned before the null check so that passing null also clears the shop the click
        // handler would use.
        mLiveShop = liveShop;
        if (liveShop == null) {
            return;
        }
        mLiveShop = liveShop;
        mShopImg.asyncSetImageUrl(liveShop.iconUrl);
        mEntranceAction.setText(liveShop.btnText);
        mShopActionView.setText(liveShop.btnText);
        // An empty title leaves whatever text the shop title view showed before.
        if (!TextUtils.isEmpty(liveShop.title)) {
            mShopTitle.setText(liveShop.title);
        }
        // An open shop shows the action row and title and hides the entrance block. Otherwise the
        // entrance block shows the title, subtitle and action button in their place.
        if (liveShop.hadOpenShop) {
            mEntranceView.setVisibility(GONE);
            mActionContainer.setVisibility(VISIBLE);
            mShopTitle.setVisibility(VISIBLE);

            mEntranceAction.setVisibility(GONE);
        } else {
            mActionContainer.setVisibility(GONE);
            mEntranceView.setVisibility(VISIBLE);
            mShopTitle.setVisibility(GONE);

            mEntranceTitle.setText(liveShop.title);
            mEntranceDesc.setText(liveShop.subTitle);
            mEntranceAction.setVisibility(VISIBLE);
        }
        // Sent on every non-null setData, so binding the same data again reports another exposure.
        HashMap map = new HashMap();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("spm-cnt", "a21171.b36618358");
        map.put("hadOpenShop", mLiveShop.hadOpenShop ? "1" : "0");
        UTTracker.sendCustomEvent("Page_main", 2201,
                "liveshop_EXP", "", "", map);
    }


}
