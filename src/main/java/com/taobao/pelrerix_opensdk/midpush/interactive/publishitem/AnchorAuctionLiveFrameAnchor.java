/*
 * Auction frame variant that ignores the script URL from activity messages and always loads the
 * anchor auction URL from configuration.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.publishitem;

import android.content.Context;

import com.taobao.live4anchor.utils.TaoliveAnchorConfig;

public class AnchorAuctionLiveFrameAnchor extends AuctionLiveFrameAnchor {


    @Override
    public String getLiveActivity(String liveActivityUrl) {
        return TaoliveAnchorConfig.getAnchorAuctionUrl();
    }

    public AnchorAuctionLiveFrameAnchor(Context context) {
        super(context);
    }
}
