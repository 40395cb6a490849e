// Stand-in for WebRTC's org.webrtc.CameraCapturer (base of Camera1Capturer/Camera2Capturer): holds the
// camera it was made for and its event listener; it opens no camera in this build.
package org.webrtc;

public class CameraCapturer implements CameraVideoCapturer {
    private final String cameraName;
    private final CameraEventsHandler eventsHandler;

    public CameraCapturer(String cameraName, CameraEventsHandler eventsHandler) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    public String getCameraName() {
        return cameraName;
    }
}
