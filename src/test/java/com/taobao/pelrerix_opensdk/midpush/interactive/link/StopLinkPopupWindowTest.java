/*
 * Clicks both buttons of the stop-link popup with a counting listener: confirm calls the listener
 * once and leaves the popup open, and cancel closes it without calling the listener.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The anchor's stop-link popup: confirm reports to the link controller, cancel just closes. */
@RunWith(RobolectricTestRunner.class)
public class StopLinkPopupWindowTest {

    @Test
    public void confirmReportsAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StopLinkPopupWindow popup = new StopLinkPopupWindow(activity);
        // A one-element array so the anonymous listener can change the count.
        final int[] confirmed = {0};
        popup.setIStopLinkInterface(new StopLinkPopupWindow.StopLinkListener() {
            @Override
            public void onConfirm() {
                confirmed[0]++;
            }
        });
        popup.show();
        assertTrue(popup.isShowing());

        popup.findViewById(R.id.stop_link_confirm).performClick();
        assertEquals(1, confirmed[0]);
        assertTrue("confirm leaves closing to the listener", popup.isShowing());

        popup.findViewById(R.id.stop_link_cancel).performClick();
        assertFalse(popup.isShowing());
        // Still 1 after cancel, so cancel does not reach onConfirm.
        assertEquals(1, confirmed[0]);
    }
}
