/*
 * Turns the guide switch on through AiFunctionConfig, shows the settings window and finds its
 * switch by walking the window's view tree. The switch must start checked. One click must turn the
 * in-memory flag off and also store false under the settings key.
 */
package com.taobao.tblive_opensdk.guide.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The AI guide settings the live page opens: its switch shows the stored guide switch and turning
 * it off stores the change.
 */
@RunWith(RobolectricTestRunner.class)
public class AIGuideSettingsWindowTest {

    @Test
    public void switchTurnsTheStoredGuideSwitchOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before AiFunctionConfig is used, since the test relies on it for stored values.
        SystemUtils.sApplication = activity.getApplication();
        AiFunctionConfig.setGuideSwitch(true);

        AIGuideSettingsWindow window = new AIGuideSettingsWindow(activity);
        window.show();
        Switch guideSwitch = findSwitch(window.getWindow().getDecorView());
        // The window reflects the value set just before it was shown.
        assertTrue(guideSwitch.isChecked());

        guideSwitch.performClick();
        assertFalse(AiFunctionConfig.isGuideSwitchOn());
        // The default passed is true, so a false result can only come from a stored false.
        assertFalse(PreferenceUtils.getBooleanOrDefault(activity, AiFunctionConfig.AI_FUNCTION_SETTINGS_SWITCH, true));
    }

    /**
     * Depth-first search that returns the first Switch in child order, or null if the tree has
     * none; in that case the test fails on isChecked with a NullPointerException.
     */
    private static Switch findSwitch(View view) {
        if (view instanceof Switch) {
            return (Switch) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Switch found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
