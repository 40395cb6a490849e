/*
 * Binds CameraOverlayBinding to the push layout's camera overlay with a proxy camera that counts
 * focusAt calls. The test taps, starts a drag on the brightness bar, lets one second of looper
 * time pass and taps again. It expects two focus calls, so the unfinished drag must not swallow
 * the second tap.
 */
package com.taobao.tblive_opensdk.publish4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.taobao.living.camera.CameraController;
import com.taobao.tblive_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;

/** The push screen's camera layer: a tap focuses the camera there. */
@RunWith(RobolectricTestRunner.class)
public class CameraOverlayBindingTest {

    /**
     * A down and an up at (10, 10) with the same zero times, so the view sees an immediate tap in
     * place.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aTapStillFocusesAfterTheLevelWasDraggedWhileTheCameraGaveNoAnswer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setContentView(R.layout.layout_publish_live_4);
        View layer = activity.findViewById(R.id.camera_overlay);
        // A one-element array so the lambda can count; a plain local int could not be changed from
        // inside it.
        int[] focused = {0};
        CameraController camera = (CameraController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CameraController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("focusAt")) focused[0]++;
                    // Int methods get 0, because a null return would fail on unboxing; all other
                    // methods get null.
                    return method.getReturnType() == int.class ? 0 : null;
                });
        CameraOverlayBinding binding = new CameraOverlayBinding(activity, layer, activity.findViewById(android.R.id.content), camera);

        tap(layer);
        SeekBar level = activity.findViewById(R.id.id_camera_brightness_seekbar);
        // Starts a drag through the bar's listener with no matching stop, which stands for the
        // camera never answering.
        shadowOf(level).getOnSeekBarChangeListener().onStartTrackingTouch(level);
        // Runs delayed tasks posted by the binding before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(layer);

        assertEquals(2, focused[0]);
        binding.release();
    }
}
