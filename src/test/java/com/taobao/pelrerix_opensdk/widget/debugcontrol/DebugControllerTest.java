/*
 * Checks that DebugController's floating window, opened over a real LivePushInstance, flips the
 * "mira" media plugin and is removed on release. The push control is a dynamic proxy that returns
 * the push instance for getLivePushInstance and null for any other call the controller makes.
 */
package com.taobao.pelrerix_opensdk.widget.debugcontrol;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.floatWindow.LiveFloatManager;
import com.taobao.pelrerix_plugin.compat.MiraCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tblive_opensdk.common.LivePushControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** The push screen's debug window: it floats over the page and its switches act on the push engine. */
@RunWith(RobolectricTestRunner.class)
public class DebugControllerTest {

    @Test
    public void debugWindowSwitchesTheRecognizerOnThePush() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivePushInstance push = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        LivePushControl control = (LivePushControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePushControl.class},
                (proxy, method, args) -> method.getName().equals("getLivePushInstance") ? push : null);

        DebugController.getInstance().init(activity, control);
        // The window is found in LiveFloatManager under the tag "debug", which init registered it
        // with.
        View window = LiveFloatManager.find("debug").getProperties().content.getView();
        // The starting state is read rather than assumed, so the final assertion holds whether the
        // plugin is present at first or not.
        boolean wasOn = push.findLiveMediaPlugin("mira") != null;
        window.findViewById(R.id.debug_float_mira_btn).performClick();
        DebugController.getInstance().release();

        // After one click the plugin is a MiraCompat exactly when it was absent before, and the
        // state survives release().
        assertEquals(!wasOn, push.findLiveMediaPlugin("mira") instanceof MiraCompat);
        assertNull(LiveFloatManager.find("debug"));
    }
}
