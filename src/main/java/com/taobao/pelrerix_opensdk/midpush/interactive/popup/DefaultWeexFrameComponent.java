/*
 * Weex frame that loads the configured auction panel URL in place of the activity script URL,
 * whatever URL the message carried.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.popup;

import android.content.Context;

import com.taobao.pelrerix_opensdk.util.AuctionUrlConfig;

public class DefaultWeexFrameComponent extends WeexFrameComponent {
    public DefaultWeexFrameComponent(Context context) {
        super(context);
    }

    @Override
    public String resolveUrl(String url) {
        return AuctionUrlConfig.getAuctionPanelUrl();
    }
}
