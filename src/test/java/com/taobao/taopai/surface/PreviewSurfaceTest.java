/*
 * Hands PreviewSurface a SurfaceTexture whose setDefaultBufferSize is overridden to record its
 * arguments. It then reports the texture available at 720 by 1280 and checks those sizes were
 * passed on as the buffer size.
 */
package com.taobao.taopai.surface;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A preview with no fixed size gets buffers of the view's size. */
@RunWith(RobolectricTestRunner.class)
public class PreviewSurfaceTest {

    @Test
    public void buffersFollowTheViewSize() {
        // The overriding subclass writes width and height into this array, which the assertion
        // then reads.
        final int[] buffer = new int[2];
        SurfaceTexture texture = new SurfaceTexture(0) {
            @Override
            public void setDefaultBufferSize(int width, int height) {
                buffer[0] = width;
                buffer[1] = height;
            }
        };
        PreviewSurface surface = new PreviewSurface(new TextureView(RuntimeEnvironment.getApplication()));

        surface.onSurfaceTextureAvailable(texture, 720, 1280);

        assertArrayEquals(new int[] {720, 1280}, buffer);
    }
}
