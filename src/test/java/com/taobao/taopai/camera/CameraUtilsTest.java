package com.taobao.taopai.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraCharacteristics;
import android.media.ExifInterface;

import com.taobao.tixel.android.camera.characteristics.Camera2Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    /** A front camera's (facing 0) frames are mirrored; a back camera's turn with the rotation. */
    @Test
    public void frameOrientationFollowsFacingAndRotation() {
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, CameraOrientation.toGraphicsFormat(1, 90));
        assertEquals(ExifInterface.ORIENTATION_FLIP_HORIZONTAL, CameraOrientation.toGraphicsFormat(0, 0));
    }

    /** The first preferred mode the camera lists wins; a camera that lists none gets the last candidate. */
    @Test
    public void chosenModeIsTheFirstSupportedOrTheFallback() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{1, 3});
        Camera2Info camera = new Camera2Info("0", characteristics);

        assertEquals(3, CameraUtils.chooseValue(camera, CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, 4, 3, 0));
        assertEquals(0, CameraUtils.chooseValue(camera, CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, 4, 3, 0));
    }
}
