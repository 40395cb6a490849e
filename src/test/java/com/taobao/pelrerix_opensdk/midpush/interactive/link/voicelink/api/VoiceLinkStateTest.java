/*
 * Exercises the VoiceLinkState singleton by setting the override first and enabling the switch
 * second, reading getCurrentLiveId after each step. Because the instance is shared, the @After
 * method turns the switch off and clears the override after every test.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The voice-link override live id counts only while the switch is on. */
@RunWith(RobolectricTestRunner.class)
public class VoiceLinkStateTest {

    @After
    public void reset() {
        VoiceLinkState.getInstance().setEnabled(false);
        VoiceLinkState.getInstance().setOverrideLiveId(null);
    }

    @Test
    public void overrideLiveIdOnlyWhileEnabled() {
        VoiceLinkState state = VoiceLinkState.getInstance();
        state.setOverrideLiveId("room-42");

        // While disabled, the stored override is not returned, and the result is an empty string
        // rather than null.
        assertEquals("", state.getCurrentLiveId());

        state.setEnabled(true);
        assertEquals("room-42", state.getCurrentLiveId());
    }
}
