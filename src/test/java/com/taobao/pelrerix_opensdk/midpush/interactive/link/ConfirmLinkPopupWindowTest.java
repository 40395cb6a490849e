/*
 * Shows the confirmation popup for an incoming call, checks its title and accept button, and
 * counts the events the click posts. The observer collects event names in a list; it is registered
 * inside the test and removed in clear, which JUnit runs even after a failed assertion.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.valtebex.base.event.core.EventCenter;
import com.valtebex.base.event.core.EventObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An incoming link call: the window offers accept and reject, and accepting answers the call. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLinkPopupWindowTest {
    private final List<String> events = new ArrayList<>();
    private final EventObserver observer = new EventObserver() {
        @Override
        public void onEvent(String event, Object params) {
            events.add(event);
        }

        @Override
        public String[] observeEvents() {
            return new String[]{"gardelix_anchor_link_local_accept"};
        }
    };

    @After
    public void clear() {
        EventCenter.getInstance().unregisterObserver(observer);
    }

    @Test
    public void acceptingAnIncomingCallAnswersIt() {
        LiveLinkageSpecificuserInfo caller = new LiveLinkageSpecificuserInfo();
        caller.userId = "7";
        caller.userNick = "a";
        // Registered before the popup is built so that no accept event can be missed.
        EventCenter.getInstance().registerObserver(observer);
        ConfirmLinkPopupWindow popup = new ConfirmLinkPopupWindow(Robolectric.buildActivity(Activity.class).setup().get(), 1, 0, true, caller);
        popup.show();

        assertEquals("邀请连线中", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        View accept = popup.findViewById(R.id.link_incoming_accept);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();

        // The list is read right after performClick, so this relies on the event being delivered
        // before the click returns; exactly one is expected.
        assertEquals(1, events.size());
        // Accepting also dismisses the popup.
        assertFalse(popup.isShowing());
    }
}
