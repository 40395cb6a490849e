/*
 * Checks that a notice given to LiveNotifyFrameAnchor is shown and then hidden on the main
 * looper's clock. The test inflates the anchor from a ViewStub placed inside the root and pops one
 * LiveNotifyMessage to it. It reads the title from the ViewSwitcher's current child, then advances
 * Robolectric's paused main looper by the notice's maxTime and expects the switcher to be gone.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.pelrerix_opensdk.R;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** A live notice popped from the queue shows in the anchor's notice switcher for its maxTime. */
@RunWith(RobolectricTestRunner.class)
public class LiveNotifyFrameAnchorTest {

    @After
    public void tearDown() {
        // The engine is reached through getInstance, so it is destroyed after each test to keep
        // its state out of the next one.
        PelreRixVideoEngine.getInstance().destroy();
    }

    @Test
    public void noticeShowsThenHidesAfterMaxTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        activity.setContentView(root);
        LiveNotifyFrameAnchor frame = new LiveNotifyFrameAnchor(activity, root, null);
        // The stub is added to root first because a view inflated from a ViewStub takes the stub's
        // place in its parent, and root.findViewById below looks for the switcher there.
        frame.onCreateView(stub);

        LiveNotifyMessage notice = new LiveNotifyMessage();
        notice.type = "101";
        notice.title = "新粉丝";
        notice.content = "关注了主播";
        notice.maxTime = 3000;
        frame.onPopFromQueue(notice);

        ViewSwitcher switcher = root.findViewById(R.id.view_switcher);
        assertEquals(View.VISIBLE, switcher.getVisibility());
        TextView title = switcher.getCurrentView().findViewById(R.id.tv_title);
        assertEquals("新粉丝", title.getText().toString());

        // Advancing by exactly 3000 ms, equal to maxTime, is enough to run the hide, so the hide
        // is not delayed past maxTime.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, switcher.getVisibility());
    }
}
