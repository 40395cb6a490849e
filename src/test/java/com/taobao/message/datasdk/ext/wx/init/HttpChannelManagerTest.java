/*
 * Sets the user agent and endpoints through HttpChannelManager's static init methods, then reads
 * the resulting static fields directly from BaseHttpRequest and BizUrl.
 */
package com.taobao.message.datasdk.ext.wx.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.taobao.message.datasdk.ext.wx.net.http.BaseHttpRequest;
import com.taobao.message.datasdk.ext.wx.utils.BizUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wangxin requests' user agent names the app key and the device; the pre domain repoints every endpoint. */
@RunWith(RobolectricTestRunner.class)
public class HttpChannelManagerTest {
    @Test
    public void userAgentNamesAppAndDeviceAndPreDomainRepointsEndpoints() {
        HttpChannelManager.initUserAgent("k1");
        // The agent must start with the app key and end with model, brand, platform, release and
        // SDK level in parentheses; the message prints the whole string on failure.
        assertTrue(BaseHttpRequest.sUserAgent, BaseHttpRequest.sUserAgent.startsWith("AliApp(k1/"));
        assertTrue(BaseHttpRequest.sUserAgent.endsWith("(" + Build.MODEL + "/" + Build.BRAND + "/android/"
                + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + ")"));

        // Domain 1 points the endpoints at pre hosts over plain http, and domain 0 afterwards
        // brings back the https host, so the switch works both ways.
        HttpChannelManager.initDomain(1);
        assertEquals("http://pre-dispatch.msgsvc.example/dispatch?", BizUrl.splitFlowUrlV2);
        assertEquals("http://interface.pre.msgsvc.example/ul", BizUrl.chunkUploadUrl);
        HttpChannelManager.initDomain(0);
        assertEquals("https://interface.msgsvc.example/", BizUrl.tribeMediaUrl);
    }
}
