/*
 * Looks up a remotely configured string by key in the "PixelAI-Android" OrangeConfig namespace,
 * defaulting to empty.
 */
package com.taobao.android.pixelai;

import android.support.annotation.Keep;

import com.taobao.orange.OrangeConfig;

/**
 * 云控拉取配置
 */
public class PixelAIPull {

    @Keep
    public static String PullUrl (String key){
        return OrangeConfig.getInstance().getConfig("PixelAI-Android", key, "");
    }

}
