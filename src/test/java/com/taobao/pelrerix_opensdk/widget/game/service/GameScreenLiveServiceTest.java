/*
 * Starts GameScreenLiveService through its static helper and runs it under Robolectric's
 * ServiceController with the intent the helper sent. The service must post a foreground
 * notification and open the default float window. A screen-off broadcast must reach it and stop
 * the push on the proxy session. The stop intent must make the service stop itself, and destroy()
 * must remove the window.
 */
package com.taobao.pelrerix_opensdk.widget.game.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taobao.pelrerix_opensdk.floatWindow.FloatProperties;
import com.taobao.pelrerix_opensdk.floatWindow.LiveFloatManager;
import com.taobao.tblive_opensdk.common.LivePushControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A game live start runs in the foreground with the float window; screen off stops the push. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenLiveServiceTest {
    @Test
    public void startShowsFloatWindowAndScreenOffStopsPush() {
        List<String> calls = new ArrayList<>();
        LivePushControl session = (LivePushControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePushControl.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    // Boolean-returning calls answer FALSE, so the proxy never returns null for a
                    // primitive.
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        Application app = RuntimeEnvironment.getApplication();
        GameScreenLiveService.startService(app, session, true);
        // The helper only sends the start intent; the test takes it from the shadow application
        // and gives it to the controller itself.
        Intent start = shadowOf(app).getNextStartedService();
        // no file starts it: the manifest's declaration is its host
        assertNotNull(app.getPackageManager().resolveService(start, 0));
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with no flags and
        // start id 1.
        ServiceController<GameScreenLiveService> service = Robolectric.buildService(GameScreenLiveService.class,
                start).create().startCommand(0, 1);

        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertNotNull(LiveFloatManager.find(FloatProperties.DEFAULT_TAG));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so the looper is idled before the
        // recorded calls are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("stopPush"));

        GameScreenLiveService.stopService(app);
        // stopService also works through a start intent, delivered here as a second command with
        // start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(LiveFloatManager.find(FloatProperties.DEFAULT_TAG));
    }
}
