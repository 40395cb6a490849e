/*
 * Checks CameraCharacteristicUtils.matchIntArray. It takes the wanted values in order of
 * preference and returns the first one that the camera's reported array for the key contains. When
 * none is contained, or the key is not reported, it returns the last wanted value.
 */
package com.taobao.device.camera.camera2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class CameraCharacteristicUtilsMatchTest {

    @Test
    public void picksFirstSupportedPreferredModeElseLastPreferred() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        CameraCharacteristicsWrapper wrapper = new CameraCharacteristicsWrapper("0", characteristics);
        // Key not reported: the last preferred value.
        assertEquals(1, CameraCharacteristicUtils.matchIntArray(wrapper,
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, 4, 3, 1));

        // The camera now reports AF modes 0, 1 and 3.
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{0, 1, 3});
        // 4 is not reported but 3 is, so 3 wins before 1 is looked at.
        assertEquals(3, CameraCharacteristicUtils.matchIntArray(wrapper,
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, 4, 3, 1));
        // Neither 5 nor 2 is reported, so the last preferred value, 2, comes back even though the
        // camera lacks it.
        assertEquals(2, CameraCharacteristicUtils.matchIntArray(wrapper,
                CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, 5, 2));
    }
}
