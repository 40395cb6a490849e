/*
 * Checks ScreenStateReceiver against a recording LivePushControl proxy held by GameSessionManager.
 * With a session and video info in place, screen off stops the push and the next screen on
 * restarts it by id. A further screen on does nothing, so a restart follows only a stop the
 * receiver made itself.
 */
package com.taobao.pelrerix_opensdk.widget.game.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.pelrerix_opensdk.widget.game.service.GameSessionManager;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Screen off stops the game push; the next screen on restarts it once, only if it stopped it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenStateReceiverTest {
    @After
    public void tearDown() {
        // Both holders are static, so they are reset after the test.
        GameSessionManager.getInstance().setLiveSession(null);
        LiveDataHolder.setVideoInfo(null);
    }

    @Test
    public void screenOffStopsAndScreenOnRestartsOnce() {
        List<String> calls = new ArrayList<>();
        LivePushControl session = (LivePushControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{LivePushControl.class}, (p, m, a) -> { calls.add(m.getName()); return null; });
        ScreenStateReceiver receiver = new ScreenStateReceiver();
        // This first screen on comes before any session is set and before any stop, and it must
        // record nothing.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_ON));
        GameSessionManager.getInstance().setLiveSession(session);
        LiveDataHolder.setVideoInfo(new VideoInfo());

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_OFF));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_ON));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_ON));

        // The exact list shows the three intents after the setup made one call each at most, in
        // this order.
        assertEquals(java.util.Arrays.asList("stopPush", "startById"), calls);
    }
}
