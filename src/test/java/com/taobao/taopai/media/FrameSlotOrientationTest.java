/*
 * Sets a frame slot from a 1280x720 preview in normal orientation with a sensor rotation of 270
 * degrees, and reads back the orientation and the size.
 */
package com.taobao.taopai.media;

import static org.junit.Assert.assertEquals;

import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** Recording: a preview frame carries the preview's orientation turned by the sensor's rotation. */
@RunWith(RobolectricTestRunner.class)
public class FrameSlotOrientationTest {

    @Test
    public void scaledSizeTurnsTheOrientationBySensorDegrees() {
        // The release callback does nothing, and the 4-byte buffer only fills the slot.
        FrameSlot<ByteBuffer> frame = new FrameSlot<>(ByteBuffer.allocate(4), (buffer, state) -> { });
        Orientation preview = new Orientation();
        preview.width = 1280;
        preview.height = 720;
        preview.rotation = ExifInterface.ORIENTATION_NORMAL;

        // Normal orientation turned by 270 degrees gives ROTATE_270, which getWidth reports, while
        // getHeight and getDepth give the preview's width of 1280 and height of 720.
        frame.setSizeScaled(preview, 270);

        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, frame.getWidth());
        assertEquals(1280, frame.getHeight());
        assertEquals(720, frame.getDepth());
    }
}
