/*
 * Feature switches and a page URL read from remote config in the "taolive" namespace. Each boolean
 * getter passes the stored string through StringUtil.parseBoolean, and each getter falls back to
 * its given default when no value is set.
 */
package com.taobao.live4anchor.utils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.room.utils.StringUtil;

import mtopsdk.mtop.domain.EnvModeEnum;

public class OrangeUtils {

    public static boolean forceArtc() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "force_artc", "false"));
    }

    public static boolean getH5SafeWarning() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "h5SafeWarning", "true"));
    }

    /** 极简发直播 */
    public static boolean enableEasyPublish() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("taolive", "enable_easy_publish", "false"));
    }

    public static String getEasyPublishUrl() {
        String url = OrangeConfig.getInstance().getConfig("taolive", "easy_publish_url",
                "https://market.m.taobao.com/app/sell/pelrerix-posting/pages/index?wh_weex=true");
        // In the pre-release environment the same key is read again with a pre-release default. A
        // remotely set value therefore wins in both environments, and only the fallback changes.
        if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
            url = OrangeConfig.getInstance().getConfig("taolive", "easy_publish_url",
                    "https://market.wapa.taobao.com/app/sell/pelrerix-posting/pages/index?wh_weex=true");
        }
        return url;
    }
}
