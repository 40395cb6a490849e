// Stand-in for the RTC SDK's org.webrtc.CameraEnumerator: lists the device's cameras and makes a
// capturer for one of them.
package org.webrtc;

import android.content.Context;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    CameraVideoCapturer createCapturer(Context context, String deviceName,
                                       CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
