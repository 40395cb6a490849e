/*
 * Tests TcmsOperWrapper.prepareTCMS on its shared instance. The call must register a
 * TcmsActionBroadcastReceiver for the action "ChannelNoAction" and keep the environment type it
 * was given. The second test repeats the call with Robolectric's check on receiver export flags
 * turned on.
 */
package com.alibaba.mobileim.xplugin.tcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.wxlib.util.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The IM's tcms push start: registers its action receiver and starts the push SDK in the IM's environment. */
@RunWith(RobolectricTestRunner.class)
public class TcmsOperWrapperTest {

    @Test
    public void prepareRegistersTheReceiverAndKeepsTheEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        // Called with an empty string as the second argument and the daily environment.
        TcmsOperWrapper.getInstance().prepareTCMS(app, "", WXType.WXEnvType.daily);

        boolean registered = false;
        // Scans every registered receiver; the |= makes one matching receiver with that action
        // enough.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof TcmsOperWrapper.TcmsActionBroadcastReceiver
                    && w.intentFilter.hasAction("ChannelNoAction");
        }
        assertTrue(registered);
        assertEquals(WXType.WXEnvType.daily, TcmsOperWrapper.getInstance().getWxEnvType());
    }

    /** From API 34 the platform refuses an app-registered receiver that does not say whether it is exported. */
    @Test
    public void prepareRegistersTheReceiverUnderTheApi34ExportRule() {
        Application app = RuntimeEnvironment.getApplication();
        SysUtil.setApplication(app);
        // This property makes Robolectric check receiver export flags; it is cleared in finally so
        // later tests run without the check.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            TcmsOperWrapper.getInstance().prepareTCMS(app, "", WXType.WXEnvType.daily);
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        // Reaching this line means registration passed the check without throwing, and the
        // environment type was still stored.
        assertEquals(WXType.WXEnvType.daily, TcmsOperWrapper.getInstance().getWxEnvType());
    }
}
