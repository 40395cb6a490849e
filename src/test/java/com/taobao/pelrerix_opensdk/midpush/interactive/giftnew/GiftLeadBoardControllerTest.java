/*
 * Inits the controller into a ViewStub, then feeds ranking payloads through the video engine
 * singleton's onMessageReceived with type 70007 and reads the entry's visibility after each;
 * destroy runs last.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.giftnew;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.tao.powermsg.common.PowerMessage;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The gift leaderboard entry shows while a pushed ranking holds places and hides when it is empty. */
@RunWith(RobolectricTestRunner.class)
public class GiftLeadBoardControllerTest {

    @Test
    public void pushedRankingShowsAndHidesTheEntry() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        ViewStub stub = new ViewStub(RuntimeEnvironment.getApplication());
        root.addView(stub);
        GiftLeadBoardController controller = new GiftLeadBoardController(RuntimeEnvironment.getApplication(), "1001");
        controller.init(stub);
        // The stub was the root's only child, so once init has inflated it in place the entry sits
        // at index 0.
        View entry = root.getChildAt(0);
        assertEquals(View.INVISIBLE, entry.getVisibility());

        PowerMessage msg = new PowerMessage();
        msg.data = "[{\"rank\":2},{\"rank\":1}]".getBytes(StandardCharsets.UTF_8);
        PelreRixVideoEngine.getInstance().onMessageReceived(70007, msg);
        assertEquals(View.VISIBLE, entry.getVisibility());

        // The same message object is reused with an empty JSON array, the case that must hide the
        // entry again.
        msg.data = "[]".getBytes(StandardCharsets.UTF_8);
        PelreRixVideoEngine.getInstance().onMessageReceived(70007, msg);
        assertEquals(View.INVISIBLE, entry.getVisibility());
        controller.destroy();
    }
}
