/*
 * Runs the app's AdapterInit so that weex modules are registered, then builds the module
 * registered as "TaopaiWeexModule". It calls the module's back method with a ShareBaseActivity as
 * the weex instance's context. The page is expected to finish once the main looper is idled.
 */
package com.taobao.taopai.business.weex;

import static org.junit.Assert.assertTrue;

import com.taobao.live4anchor.adapterImpl.AdapterInit;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The taopai weex module, registered at the app's adapter init: a web page's back leaves its taopai page. */
@RunWith(RobolectricTestRunner.class)
public class TaopaiWeexModuleTest {

    @Test
    public void backLeavesTheHostPage() throws Exception {
        // Without this registration, getModuleClass would have nothing under the name looked up
        // next.
        AdapterInit.init();
        WXModule module = WXSDKEngine.getModuleClass("TaopaiWeexModule").newInstance();
        final ShareBaseActivity page = Robolectric.setupActivity(ShareBaseActivity.class);
        // The page's inner JsCallback is given an empty implementation, set before back runs.
        page.jsCallback = page.new JsCallback() {
            @Override
            public void call() {
            }
        };
        // The instance is built on the activity, which gives the module its host page.
        module.mWXSDKInstance = new WXSDKInstance(page);

        ((TaopaiWeexModule) module).back(null);
        // Finishing is checked only after the posted work has run.
        ShadowLooper.idleMainLooper();

        assertTrue(page.isFinishing());
    }
}
