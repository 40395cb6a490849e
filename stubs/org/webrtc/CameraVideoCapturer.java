// Stand-in for WebRTC's org.webrtc.CameraVideoCapturer: a capturer bound to one camera, with the
// listener type for the camera's events.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
    }
}
