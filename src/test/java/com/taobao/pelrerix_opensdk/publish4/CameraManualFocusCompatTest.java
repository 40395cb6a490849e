/*
 * Drives CameraManualFocusCompat.onTouch with hand-built MotionEvents. In the first test, a
 * CameraClient made by java.lang.reflect.Proxy reports auto-focus as active and records what
 * autoFocus receives. A tap on a 200 by 100 root must then become a focus request at the tap point
 * divided by the view size. In the second test no camera is given, and a long horizontal move must
 * reach the overlay listener as a filter switch.
 */
package com.taobao.pelrerix_opensdk.publish4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.living.camera.CameraCompat;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tixel.api.android.camera.CameraClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** A tap on the preview asks the camera to focus there, in coordinates relative to the preview. */
@RunWith(RobolectricTestRunner.class)
public class CameraManualFocusCompatTest {

    @Test
    public void tapFocusesCameraAtRelativePoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the x, y and third argument passed to autoFocus; if autoFocus is never called it
        // stays all zeros and the array check fails.
        final float[] focused = new float[3];
        CameraClient client = (CameraClient) Proxy.newProxyInstance(CameraClient.class.getClassLoader(),
                new Class<?>[]{CameraClient.class}, (proxy, method, args) -> {
                    // Every other method, autoFocus included, gets null back from the handler.
                    if (method.getName().equals("isAutoFocusActive")) {
                        return true;
                    }
                    if (method.getName().equals("autoFocus")) {
                        focused[0] = (Float) args[0];
                        focused[1] = (Float) args[1];
                        focused[2] = (Float) args[2];
                    }
                    return null;
                });
        FrameLayout root = new FrameLayout(activity);
        View focus = new View(activity);
        focus.setId(R.id.img_focus);
        root.addView(focus);
        // Laying out the root gives it the 200 by 100 size that the touch point is divided by.
        root.layout(0, 0, 200, 100);
        CameraManualFocusCompat compat = new CameraManualFocusCompat(activity, root, root, new CameraCompat(client));

        long now = SystemClock.uptimeMillis();
        // Down at (50, 25), then up 50 ms later at (52, 25). The expected x is 52 / 200 = 0.26 and
        // y is 25 / 100 = 0.25, so the point comes from the up event.
        compat.onTouch(root, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 25, 0));
        compat.onTouch(root, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 52, 25, 0));

        assertArrayEquals(new float[]{0.26f, 0.25f, 1f}, focused, 0.0001f);
    }

    /** A swipe to the right over half the screen width asks the listener for the next filter on the right. */
    @Test
    public void horizontalSwipeSwitchesFilter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        CameraManualFocusCompat compat = new CameraManualFocusCompat(activity, root, root, null);
        final int[] filter = {-1};
        compat.setOverlayListener(new CameraManualFocusCompat.ICameraOverlayListener() {
            @Override
            public void updateFilter(int filterPos) {
                filter[0] = filterPos;
            }

            @Override
            public void onTouch(MotionEvent event) {
            }
        });

        long now = SystemClock.uptimeMillis();
        // Starting from x = 0, the move ends at 60% of the display width, which is more than half
        // the screen.
        float end = activity.getResources().getDisplayMetrics().widthPixels * 0.6f;
        compat.onTouch(root, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        compat.onTouch(root, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, end, 10, 0));

        assertEquals(CameraManualFocusCompat.RIGHT, filter[0]);
    }
}
