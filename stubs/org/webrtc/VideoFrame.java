// Stand-in for WebRTC's org.webrtc.VideoFrame: a frame's pixel buffer with its rotation.
package org.webrtc;

public class VideoFrame {
    public interface Buffer {
    }

    private final Buffer buffer;
    private final int rotation;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }
}
