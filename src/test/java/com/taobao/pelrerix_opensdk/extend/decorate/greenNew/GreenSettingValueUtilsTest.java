/*
 * Parses media SDK green screen JSON with parseFromMediaSDK, stores it into the application
 * context with saveAndApplyGreenParams, and reads it back through the per-type getters. It also
 * checks that a config without a key colour leaves the stored custom colour in place.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media SDK's green screen config is stored under its screen type; the other types keep their defaults. */
@RunWith(RobolectricTestRunner.class)
public class GreenSettingValueUtilsTest {

    @Test
    public void mediaSdkParamsAreStoredUnderTheirType() {
        Context context = RuntimeEnvironment.getApplication();
        // Similarity and smoothness arrive as fractions of 1, inside the GreenScreenParams entry
        // of mediaSdkConfigList.
        GreenSettingParams params = GreenSettingValueUtils.parseFromMediaSDK("{\"mediaSdkConfigList\":[{\"type\":"
                + "\"GreenScreenParams\",\"config\":{\"GreenScreenType\":\"blue\",\"GreenScreenSimilarity\":0.55,"
                + "\"GreenScreenSmoothness\":0.1}}]}");
        // Saving writes the parsed values under the type they name, here blue.
        GreenSettingValueUtils.saveAndApplyGreenParams(context, params);

        assertEquals("blue", GreenSettingValueUtils.getSelectType(context));
        // 0.55 is stored as 55 and 0.1 as 10, both as whole percentages under blue.
        assertEquals(55, GreenSettingValueUtils.getThreshold(context, "blue"));
        assertEquals(10, GreenSettingValueUtils.getSmoothness(context, "blue"));
        // green was never written in this test, so it reads its default threshold of 40.
        assertEquals(40, GreenSettingValueUtils.getThreshold(context, "green"));
    }

    /** A config that names no key colour keeps the custom colour already stored. */
    @Test
    public void configWithoutColourKeepsTheStoredColour() {
        Context context = RuntimeEnvironment.getApplication();
        // A custom colour is stored first, and the config below names type other with no colour
        // field.
        GreenSettingValueUtils.setColor(context, "#123456");
        GreenSettingParams params = GreenSettingValueUtils.parseFromMediaSDK("{\"mediaSdkConfigList\":[{\"type\":"
                + "\"GreenScreenParams\",\"config\":{\"GreenScreenType\":\"other\",\"GreenScreenSimilarity\":0.3}}]}");
        GreenSettingValueUtils.saveAndApplyGreenParams(context, params);

        // The colour is unchanged after saving.
        assertEquals("#123456", GreenSettingValueUtils.getColor(context));
    }
}
