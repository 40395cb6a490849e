/*
 * Picks the web page addresses for the auction item-creation and auction panel screens from remote
 * configuration, choosing between a production entry and a pre-release entry by the environment
 * mode that EnvUtils reports. Each lookup passes a built-in default address as its third argument,
 * and that default is used when the config has no value for the key.
 */
package com.taobao.pelrerix_opensdk.util;

import com.taobao.orange.OrangeConfig;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AuctionUrlConfig {
    public static String getAuctionItemUrl() {
        String onlineUrl = OrangeConfig.getInstance()
                .getConfig("taolive", "TaolLiveAnchorAuctionItemUrlOnline",
                "https://market.m.shop.example/app/pm-auction-liveplatform/pages/create?wh_weex=true");
        // The online value is read before this check even in pre-release mode, and only an
        // environment mode equal to PREPARE switches to the separate pre key.
        return EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()
                ? OrangeConfig.getInstance()
                .getConfig("taolive", "TaolLiveAnchorAuctionItemUrlPre",
                "http://market.pre.shop.example/app/pm-auction-liveplatform/pages/lpf-add-alist?wh_weex=true") : onlineUrl;
    }

    public static String getAuctionPanelUrl() {
        String onlineUrl = OrangeConfig.getInstance()
                .getConfig("taolive", "TaolLiveAnchorAuctionPanelUrlOnline",
                "https://market.m.shop.example/app/pm-auction-liveplatform/pages/card?wh_weex=true&seller=true");
        return EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()
                ? OrangeConfig.getInstance()
                .getConfig("taolive", "TaolLiveAnchorAuctionItemPanelUrlPre",
                "http://market.pre.shop.example/app/pm-auction-liveplatform/pages/lpf-acard?wh_weex=true") : onlineUrl;
    }
}
