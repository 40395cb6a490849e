/*
 * Checks SurfaceTextureHolder as a SurfaceHolder. Setting a SurfaceTexture from the test's main
 * thread makes a surface available at once and tells the callbacks it was created. Setting null
 * removes the surface and reports it destroyed.
 */
package com.taobao.device.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A texture set on the main thread becomes the holder's surface at once; clearing it tears the surface down. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceTextureHolderTest {

    @Test
    public void textureBecomesTheSurfaceAndClearingDestroysIt() {
        // Callback events are recorded in order, so the final check also proves that no changed
        // event was sent.
        final List<String> events = new ArrayList<>();
        SurfaceTextureHolder holder = new SurfaceTextureHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                events.add("created");
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
                events.add("changed");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
                events.add("destroyed");
            }
        });

        // The surface exists right after this call, with no looper idling in between.
        holder.setSurfaceTexture(new SurfaceTexture(0));
        assertNotNull(holder.getSurface());
        holder.setSurfaceTexture(null);
        assertNull(holder.getSurface());
        assertEquals("[created, destroyed]", events.toString());
    }
}
