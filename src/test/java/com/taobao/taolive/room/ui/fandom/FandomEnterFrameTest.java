/*
 * Checks that FandomEnterFrame, while being created, posts the current fandom pre-live info on
 * EventBus2 when that info has a clip URL. The info is placed in PelreRixGlobals before the frame
 * is built, and a listener stores the event's data in a field. The listener is removed in finally,
 * even if creation throws. tearDown clears the global so other tests see no current fandom live.
 */
package com.taobao.taolive.room.ui.fandom;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FandomEnterFrameTest {
    /**
     * Written by the listener, and null until the event arrives.
     */
    private Object posted;

    @After
    public void tearDown() {
        PelreRixGlobals.setCurFandomLive(null);
    }

    /** A pre-live clip with a video hides the cover and hands the clip on for playback. */
    @Test
    public void clipWithVideoIsHandedOnForPlayback() {
        FandomPreLiveInfo info = new FandomPreLiveInfo();
        info.tidbitsUrl = "https://video.example.com/clip.mp4";
        // Set before the frame is built, so it is already present when onCreateView runs.
        PelreRixGlobals.setCurFandomLive(info);
        EventListener2 listener = new EventListener2() {
            public String[] observeEvents() {
                return new String[]{"com.taobao.taolive.room.fandom.update_video_url"};
            }

            public void onEvent(String event, Object data) {
                posted = data;
            }
        };
        EventBus2.getInstance().addListener(listener);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout parent = new FrameLayout(activity);
            ViewStub stub = new ViewStub(activity);
            parent.addView(stub);
            // The event has to fire during onCreateView itself, because the listener is removed
            // right after with no looper idle.
            new FandomEnterFrame(activity, false).onCreateView(stub);
        } finally {
            EventBus2.getInstance().removeListener(listener);
        }
        // assertSame requires the very info object that was set, not an equal one.
        assertSame(info, posted);
    }
}
