package com.taobao.taolive.sdk.adapter.share;

import android.app.Activity;

import java.util.Map;

/**
 * Single share entry point; isQrCode picks QR-code sharing over a normal jump.
 */
public interface IShareAdapter {

    /**
     * 分享操作
     *
     * @param channel    分享渠道，如sina|weixin及其他
     * @param isQrCode   true:二维码分享,false:普通跳转
     * @param extraParam 扩展参数
     */
    void share(Activity activity, String title, String text, String imageUrl, String targetUrl, String channel, boolean isQrCode, Map<String, String> extraParam);
}
