/*
 * Anchor-side auction frame that keeps AuctionLiveFrame's message handling but ignores the
 * incoming script URL and loads the configured anchor auction URL instead.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.publishitem;

import android.content.Context;

import com.taobao.live4anchor.utils.TaoliveAnchorConfig;

/**
 * 主播端拍卖frame
 */

public class AnchorAuctionLiveFrame extends AuctionLiveFrame {

    public AnchorAuctionLiveFrame(Context context) {
        super(context);
    }

    @Override
    public String getLiveActivity(String scriptUrl) {
        return TaoliveAnchorConfig.getAnchorAuctionUrl();
    }
}
