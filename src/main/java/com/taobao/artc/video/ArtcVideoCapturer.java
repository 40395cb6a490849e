/*
 * Picks a camera and creates a WebRTC VideoCapturer for it. createVideoCapturer chooses a Camera2
 * or Camera1 enumerator according to useCamera2. createCameraCapturer then walks that enumerator's
 * device names, first for the requested facing and then for the opposite one. The eventsHandler is
 * passed through to whichever capturer is created.
 */
package com.taobao.artc.video;

import android.content.Context;

import com.taobao.artc.utils.ArtcDeviceInfo;
import com.taobao.artc.utils.ArtcLog;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoCapturer;

public class ArtcVideoCapturer {
    /**
     * May return null when no device yields a capturer, so callers must check the result.
     */
    public static VideoCapturer createVideoCapturer(Context context, CameraVideoCapturer.CameraEventsHandler eventsHandler, boolean useFrontFacing) {
        VideoCapturer videoCapturer = null;
        if (useCamera2(context)) {
            ArtcLog.i("ArtcVideoCapturer", "Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(context, new Camera2Enumerator(context), eventsHandler, useFrontFacing);
        } else {
            ArtcLog.i("ArtcVideoCapturer", "Creating capturer using camera1 API.");
            videoCapturer = createCameraCapturer(context, new Camera1Enumerator(), eventsHandler, useFrontFacing);
        }
        if (videoCapturer == null) {
        }
        return videoCapturer;
    }

    private static boolean useCamera2(Context context) {
        if (ArtcDeviceInfo.is_tmall_cc()) {
        }
        return false;
    }

    /**
     * First pass takes the first camera matching the requested facing; the fallback pass
     * tries the cameras of the other facing.
     */
    private static VideoCapturer createCameraCapturer(Context context, CameraEnumerator enumerator, CameraVideoCapturer.CameraEventsHandler eventsHandler, boolean useFrontFacing) {

        String[] deviceNames = enumerator.getDeviceNames();

        ArtcLog.i("ArtcVideoCapturer", "Looking for prefered camera, perferFrontCamera:" + useFrontFacing);
        // Devices are tried in enumerator order, and the first non-null capturer whose facing
        // matches is returned; a device whose createCapturer returns null is skipped, not retried.
        for (String deviceName : deviceNames) {
            if ((useFrontFacing && enumerator.isFrontFacing(deviceName)) ||
                    (!useFrontFacing && !enumerator.isFrontFacing(deviceName))) {
                ArtcLog.i("ArtcVideoCapturer", "Creating camera capturer, prefer front:", useFrontFacing, ", name:", deviceName);
                VideoCapturer videoCapturer = enumerator.createCapturer(context, deviceName, eventsHandler);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        ArtcLog.i("ArtcVideoCapturer", "Looking for other cameras.");
        // Reached only when no matching camera produced a capturer: with useFrontFacing true and
        // devices [back0, back1], the first pass finds none and this pass returns the capturer for
        // back0.
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName) != useFrontFacing) {
                ArtcLog.i("ArtcVideoCapturer", "Creating other camera capturer.");
                VideoCapturer videoCapturer = enumerator.createCapturer(context, deviceName, eventsHandler);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Null when the name list is empty or every createCapturer call returned null.
        return null;
    }
}
