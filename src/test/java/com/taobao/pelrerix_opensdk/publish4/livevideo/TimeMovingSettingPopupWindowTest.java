/*
 * Shows the time-moving settings popup under Robolectric for a config with auto-generation on and
 * algorithm tags off, then checks the switch states and row visibility. It then toggles the
 * algorithm-tags switch and waits for the popup to undo the change. The wait loop pumps the main
 * looper so whatever posts the rollback can run, and the test expects the config to stay at 0.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The anchor's time-moving (clip) settings: switches follow the config, a refused change is rolled back. */
@RunWith(RobolectricTestRunner.class)
public class TimeMovingSettingPopupWindowTest {

    @Test
    public void switchesFollowConfigAndAnUnansweredChangeIsRolledBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeMovingConfig config = new TimeMovingConfig();
        config.autoGenSwitch = 1;
        config.timeMovingAlgoTagsSwitch = 0;
        config.showTimeMovingAlgoTagsSwitch = true;
        config.showTimeMovingCutAuthSwitch = true;
        TimeMovingSettingPopupWindow popup = new TimeMovingSettingPopupWindow(activity, config, true);
        popup.show();

        // switch_1_mode mirrors autoGenSwitch (1, so checked), and switch_5_mode mirrors
        // timeMovingAlgoTagsSwitch (0, so unchecked).
        Switch autoGen = popup.findViewById(R.id.switch_1_mode);
        Switch algoTags = popup.findViewById(R.id.switch_5_mode);
        assertTrue(autoGen.isChecked());
        assertFalse(algoTags.isChecked());
        // hideThird wins over the config's cut-auth row, which keeps its space
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.layout_4).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.layout_5).getVisibility());

        algoTags.performClick();
        // The click flips the switch at once, before any rollback, so this checks that first state
        // before the wait.
        assertTrue(algoTags.isChecked());
        // Polls up to 300 times at 10 ms each, about 3 s of wall time, idling the main looper each
        // round so posted callbacks run; it stops early once the switch unchecks.
        for (int i = 0; i < 300 && algoTags.isChecked(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(algoTags.isChecked());
        // The refused toggle is never written into the config object the popup was given.
        assertEquals(0, config.timeMovingAlgoTagsSwitch);
    }
}
