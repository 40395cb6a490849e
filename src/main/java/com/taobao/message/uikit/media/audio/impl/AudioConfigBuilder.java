/*
 * Builds a playback Config with defaults of no delayed play, a delay of 0 and the default stream
 * redirect handler. Only a device whose brand, board and model all match fixed values gets delayed
 * play, with a laterPlayTime of 1350. The brand, board and model checks are nested, so each must
 * pass for the override to apply.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.os.Build;

public class AudioConfigBuilder {
    public Config build(){

        Config config = new Config();
        config.laterPlayOnChangedFlag = false;
        config.laterPlayTime = 0;
        config.streamRedirectHandler = new DefaultStreamRedirectHandler();
        if (equalsBuildString(Build.BRAND, "Xiaomi")) {
            if (equalsBuildString(Build.BOARD, "2014501")) {
                if (equalsBuildString(Build.MODEL, "2014501")) {
                    config.laterPlayOnChangedFlag = true;
                    config.laterPlayTime = 1350;
                }

            }
        }
        return config;
    }



    /**
     * Compares trimmed, lower-cased strings; two nulls count as equal, exactly one null as
     * unequal.
     */
    private boolean equalsBuildString(String source, String target) {
        if(source==null && target==null) {
            return true;
        }
        if(source==null || target==null) {
            return false;
        }
        if (source.trim().toLowerCase().equals(target.trim().toLowerCase())){
            return true;
        }
        return false;
    }

    /**
     * This is a non-static inner class, so it needs an AudioConfigBuilder instance, which build
     * supplies.
     */
    public class Config{
        public boolean laterPlayOnChangedFlag;
        public int laterPlayTime;
        public StreamRedirectHandler streamRedirectHandler;
    }
}
