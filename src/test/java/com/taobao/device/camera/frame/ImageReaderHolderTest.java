/*
 * Checks that ImageReaderHolder hands out frames from an ImageReader. The reader is closed once
 * both the holder and the outstanding frame have been released.
 */
package com.taobao.device.camera.frame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A frame taken from the reader keeps it open until the frame is released. */
@RunWith(RobolectricTestRunner.class)
public class ImageReaderHolderTest {

    @Test
    public void readerClosesOnlyAfterItsLastFrame() {
        ImageReader reader = ImageReader.newInstance(4, 4, PixelFormat.RGBA_8888, 2);
        ImageReaderHolder holder = new ImageReaderHolder(reader);
        // Nothing has been drawn into the reader yet, so there is no frame.
        assertNull(holder.acquireImage());

        Surface surface = reader.getSurface();
        // Locking and posting a canvas on the reader's surface queues one image.
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
        FrameSource<Image> frame = holder.acquireImage();
        assertNotNull(frame);

        holder.release();
        // The holder is released but a frame is still out, so the reader stays open and the call
        // returns null instead of throwing.
        assertNull(reader.acquireNextImage());
        frame.release();
        try {
            // Releasing that frame closed the reader, so acquiring now throws
            // IllegalStateException.
            reader.acquireNextImage();
            fail("the reader is closed with its last frame");
        } catch (IllegalStateException expected) {
        }
    }
}
