/*
 * Checks TimedImage.configure, which combines the EXIF orientation in an ImageDescription with a
 * device rotation in degrees.
 */
package com.taobao.device.camera.media;

import static org.junit.Assert.assertEquals;

import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A captured picture's orientation is its sensor orientation turned by the device's rotation. */
@RunWith(RobolectricTestRunner.class)
public class TimedImageTest {
    @Test
    public void deviceRotationTurnsTheSensorOrientationAndKeepsTheFlip() {
        ImageDescription desc = new ImageDescription();
        desc.orientation = ExifInterface.ORIENTATION_ROTATE_90;
        TimedImage<Object> image = new TimedImage<>(new Object(), null);
        // ROTATE_90 plus a device rotation of 270 makes a full turn, hence NORMAL.
        image.configure(desc, 270);
        assertEquals(ExifInterface.ORIENTATION_NORMAL, image.getOrientation());

        desc.orientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
        // The flip survives the turn: FLIP_HORIZONTAL turned by 90 becomes TRANSPOSE.
        image.configure(desc, 90);
        assertEquals(ExifInterface.ORIENTATION_TRANSPOSE, image.getOrientation());
    }
}
