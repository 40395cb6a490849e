/*
 * Remote-config lookups in the "taolive" namespace for the new-brand live switch and two auction
 * page URLs. Each URL getter first reads an online key. When AppUtils.getEnvIndex matches the
 * pre-release mode, it replaces that value with one read from a separate pre-release key and
 * default.
 */
package com.taobao.live4anchor.utils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.sdk.utils.StringUtil;

import mtopsdk.mtop.domain.EnvModeEnum;

public class TaoliveAnchorConfig {

    /** 新品牌直播用户人群 */
    public static boolean showNewBrandLive() {
        // Defaults to true when the key is unset.
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "TaoLiveUserPersonas", "true"));
    }

    public static String getAddAuctionItem() {
        String url = OrangeConfig.getInstance().getConfig("taolive", "TaolLiveAnchorAuctionItemUrlOnline",
                "https://market.m.taobao.com/app/pm-auction-liveplatform/pages/create?wh_weex=true");
        // Unlike OrangeUtils.getEasyPublishUrl, pre-release reads a different key here, so the
        // online and pre-release URLs can be set independently.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            url = OrangeConfig.getInstance().getConfig("taolive", "TaolLiveAnchorAuctionItemUrlPre",
                    "http://market.wapa.taobao.com/app/pm-auction-liveplatform/pages/lpf-add-alist?wh_weex=true");
        }
        return url;
    }

    public static String getAnchorAuctionUrl() {
        String url = OrangeConfig.getInstance().getConfig("taolive", "TaolLiveAnchorAuctionPanelUrlOnline",
                "https://market.m.taobao.com/app/pm-auction-liveplatform/pages/card?wh_weex=true&seller=true");
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            url = OrangeConfig.getInstance().getConfig("taolive", "TaolLiveAnchorAuctionItemPanelUrlPre",
                    "http://market.wapa.taobao.com/app/pm-auction-liveplatform/pages/lpf-acard?wh_weex=true");
        }
        return url;
    }
}
