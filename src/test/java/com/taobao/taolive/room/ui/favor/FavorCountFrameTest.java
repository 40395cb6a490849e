/*
 * Drives the like-count frame with engine messages and checks the number it shows. The frame
 * starts from the count passed to its constructor, then reacts to messages delivered through the
 * engine singleton. onCreateView has to run before any message, because the count view exists only
 * after inflation. Teardown destroys the engine and removes the config so listeners and settings
 * do not carry over.
 */
package com.taobao.taolive.room.ui.favor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The room's like count follows the engine's like-count messages and only grows. */
@RunWith(RobolectricTestRunner.class)
public class FavorCountFrameTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void pushedCountsOnlyRaiseTheShownNumberAndLiveEndHidesTheFrame() {
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        FavorCountFrame frame = new FavorCountFrame(activity, 120, null);
        frame.onCreateView(stub);
        TextView count = (TextView) parent.findViewById(R.id.taolive_favor_count);
        assertEquals("120", count.getText().toString());

        // A pushed count of 90 is below the shown 120, so the text stays at 120. getFavorCount
        // still reports 90, so the stored count and the shown number are kept apart.
        PelreRixVideoEngine.getInstance().onMessageReceived(1002, 90L);
        assertEquals("120", count.getText().toString());
        assertEquals(90L, frame.getFavorCount());
        // 300 is above the shown 120, so the text moves up to it.
        PelreRixVideoEngine.getInstance().onMessageReceived(1002, 300L);
        assertEquals("300", count.getText().toString());

        // Message 1004 with no payload hides the whole component view.
        PelreRixVideoEngine.getInstance().onMessageReceived(1004, null);
        assertEquals(View.GONE, frame.getComponentView().getVisibility());
        // This ends the frame's lifecycle before teardown destroys the engine.
        frame.onDestroy();
    }
}
