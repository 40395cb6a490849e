/*
 * Maps each row view type from 1011 to 1015 to its layout and holder class. Every layout is
 * inflated with the application context.
 */
package com.taobao.taolive.room.ui.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class TaoliveRoomViewHolderFactory {
    public static BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Activity hostActivity) {
        View ret;
        BaseViewHolder holder = null;
        switch (viewType) {
            // 1011 is the introduction row, 1012 the two-banner row, and 1013 to 1015 the
            // host-says header, empty-state and item rows.
            case 1011:
                // Passing the parent with attachToRoot false gives the layout its parameters while
                // leaving attachment to RecyclerView.
                ret = LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_ad_layer_introduction, parent, false);
                holder = new ADIntroductionHolder(ret, hostActivity);
                break;
            case 1012:
                ret = LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_ad_layer_banner, parent, false);
                holder = new ADBannerHolder(ret, hostActivity);
                break;
            case 1013:
                ret = LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_ad_layer_host_says_head, parent, false);
                holder = new AdHostSaysHeadHolder(ret, hostActivity);
                break;
            case 1014:
                ret = LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_ad_layer_host_says_none, parent, false);
                holder = new AdHostSaysNoneHolder(ret, hostActivity);
                break;
            case 1015:
                ret = LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_ad_layer_host_says_item, parent, false);
                holder = new AdHostSaysItemHolder(ret, hostActivity);
                break;

        }
        // An unlisted view type falls through and returns null.
        return holder;
    }
}
