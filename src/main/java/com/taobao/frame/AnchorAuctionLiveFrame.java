/*
 * Auction frame that ignores the script URL from activity messages and always loads the anchor
 * auction URL from TaoliveAnchorConfig.
 */
package com.taobao.frame;

import android.content.Context;

import com.taobao.live4anchor.utils.TaoliveAnchorConfig;

public class AnchorAuctionLiveFrame extends AuctionLiveFrame{

    public AnchorAuctionLiveFrame(Context context) {
        super(context);
    }

    @Override
    public String getLiveActivity(String activity) {
      return TaoliveAnchorConfig.getAnchorAuctionUrl();
    }
}
