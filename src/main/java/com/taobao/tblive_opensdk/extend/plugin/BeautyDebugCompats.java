/*
 * Registers a beauty-debug media plugin on the push instance the first time it is needed, keyed by
 * the plugin's class name. It then forwards a debug request with the token, the current user id
 * and the server addresses.
 */
package com.taobao.tblive_opensdk.extend.plugin;

import com.taobao.login4android.Login;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_plugin.compat.BeautyDebugCompat;

/**
 * 实时美颜debug兼容类
 */
public class BeautyDebugCompats {
    BeautyDebugCompat mBeautyDebugCompat;

    public void beautyDebug(LivePushControl mLivePushControlData, String token, String tgServerAddresses) {
        if (null == mLivePushControlData.getLivePushInstance().findLiveMediaPlugin(BeautyDebugCompat.class.getName())) {
            mBeautyDebugCompat = new BeautyDebugCompat();
            mLivePushControlData.getLivePushInstance().registerLiveMediaPlugin(BeautyDebugCompat.class.getName(), mBeautyDebugCompat);
        }
        // If another object had already registered the plugin, this field stays null and the
        // request is skipped.
        if(null != mBeautyDebugCompat) {
            mBeautyDebugCompat.beautyDebug(token, Login.getUserId(), tgServerAddresses);
        }
    }
}
