/*
 * Shows the callee-side confirm popup in a Robolectric activity. The inviter goes in through
 * setData and the answer comes out through MultiConformListener. Each tested button click also
 * dismisses the popup. The first test covers the listener path. The second covers a popup with no
 * listener whose data is set after it is already shown.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The callee's link invitation: accept hands the inviter and the mute request on and closes. */
@RunWith(RobolectricTestRunner.class)
public class MultiConformLinkPopupWindowTest {

    @Test
    public void acceptHandsInviterAndMuteFlagOnAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiConformLinkPopupWindow popup = new MultiConformLinkPopupWindow(activity);
        LiveLinkageSpecificuserInfo info = new LiveLinkageSpecificuserInfo();
        info.userId = "200";
        info.userNick = "小明";
        popup.setData(info, true);
        // An array is used because the anonymous listener can only write through an effectively
        // final local. Slot 0 gets the user, or the string "rejected", and slot 1 gets the mute
        // flag boxed as a Boolean.
        final Object[] got = new Object[2];
        popup.setIMultiLinkConformInterface(new MultiConformLinkPopupWindow.MultiConformListener() {
            @Override
            public void onAccept(LiveLinkageSpecificuserInfo lsi, boolean requestMute) {
                got[0] = lsi;
                got[1] = requestMute;
            }

            @Override
            public void onReject(LiveLinkageSpecificuserInfo lsi) {
                got[0] = "rejected";
            }
        });
        popup.show();
        assertTrue(popup.isShowing());

        popup.findViewById(R.id.multi_conform_accept).performClick();
        // assertSame requires the very object given to setData, and the true passed as setData's
        // second argument must come back as requestMute.
        assertSame(info, got[0]);
        assertEquals(Boolean.TRUE, got[1]);
        assertFalse(popup.isShowing());
    }

    @Test
    public void rejectWithoutListenerStillCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiConformLinkPopupWindow popup = new MultiConformLinkPopupWindow(activity);
        LiveLinkageSpecificuserInfo info = new LiveLinkageSpecificuserInfo();
        info.userNick = "小明";
        // show runs before setData, so the tip must be refreshed on a popup that is already
        // visible; its text is the inviter's nickname followed by the invitation phrase.
        popup.show();
        popup.setData(info, false);
        assertEquals("小明向你发起连线邀请",
                ((TextView) popup.findViewById(R.id.multi_conform_tip)).getText().toString());

        // No listener was set, so reject has to close the popup without one.
        popup.findViewById(R.id.multi_conform_reject).performClick();
        assertFalse(popup.isShowing());
    }
}
