/*
 * With a config service that answers each key's default, RVToolsChannelParser.parseChannel maps a
 * start bundle with no markers to UNKNOWN and one with "linkGroup" to ALIPAY_HOME_SCAN. Adding
 * rvtoolsEnableOfflineMode "TRUE" changes the result to START_BY_OTHER_TOOLS, so offline mode
 * takes precedence. The same bundle turned into an RVToolsStartParam yields appId "app1" and the
 * role THIRD_PART_USER.
 */
package com.alibaba.ariver.tools.core;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.core.permission.RVToolsChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class RVToolsChannelParserTest {

    @After
    public void tearDown() {
        RVProxy.set(RVConfigService.class, null);
    }

    @Test
    public void offlineModeWinsOverLinkGroupAndNothingIsUnknown() {
        // no remote config: every key answers its default
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(
                RVConfigService.class.getClassLoader(), new Class<?>[]{RVConfigService.class},
                (proxy, method, args) -> args != null && args.length > 1 ? args[1] : null));
        StartClientBundle bundle = new StartClientBundle();
        bundle.appId = "app1";
        bundle.startParams = new Bundle();
        assertEquals(RVToolsChannel.UNKNOWN, RVToolsChannelParser.parseChannel(bundle));
        bundle.startParams.putString("linkGroup", "g1");
        assertEquals(RVToolsChannel.ALIPAY_HOME_SCAN, RVToolsChannelParser.parseChannel(bundle));
        // linkGroup is still set here, yet offline mode decides the channel.
        bundle.startParams.putString("rvtoolsEnableOfflineMode", "TRUE");
        assertEquals(RVToolsChannel.START_BY_OTHER_TOOLS, RVToolsChannelParser.parseChannel(bundle));

        // The builder takes the bundle with both markers set, so the role is derived from that
        // state.
        RVToolsStartParam param = new RVToolsStartParam.Builder().startClientBundle(bundle).build();
        assertEquals("app1", param.getCurrentAppId());
        assertEquals(Role.THIRD_PART_USER, param.getRole());
    }
}
