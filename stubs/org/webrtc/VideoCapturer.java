// Stand-in for WebRTC's org.webrtc.VideoCapturer: a source of camera or screen frames. Only the type
// is used by the built code; no capture runs in this build.
package org.webrtc;

public interface VideoCapturer {
}
