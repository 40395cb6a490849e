/*
 * Checks the dual camera's RepeatingRequestController: after startAutoFocus, capture results fed
 * to onCaptureCompleted finish the focus on PASSIVE_FOCUSED and not on PASSIVE_SCAN. Both handlers
 * are one main-looper handler. Idling the looper therefore delivers what the controller posts
 * before each count is checked.
 */
package com.taobao.device.camera.dual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CaptureResult;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.TotalCaptureResultBuilder;

@RunWith(RobolectricTestRunner.class)
public class RepeatingRequestControllerTest {

    @Test
    public void passiveScanDoesNotCompletePendingFocus() {
        Handler handler = new Handler(Looper.getMainLooper());
        RepeatingRequestController controller = new RepeatingRequestController(null, null, null, handler, handler);
        int[] completed = {0};
        // Each call of the completion lambda adds one, so the count shows how often the focus
        // finished.
        controller.startAutoFocus(null, null, (session, request, result, cb) -> completed[0]++);

        controller.onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN).build());
        shadowOf(Looper.getMainLooper()).idle();
        // The camera is still scanning, so nothing has finished yet.
        assertEquals(0, completed[0]);

        controller.onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AF_STATE, CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED).build());
        shadowOf(Looper.getMainLooper()).idle();
        // The focused result finishes the pending focus once.
        assertEquals(1, completed[0]);
    }
}
