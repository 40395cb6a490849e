// Stand-in for WebRTC's org.webrtc.NV21Buffer: a frame buffer holding NV21 bytes.
package org.webrtc;

public class NV21Buffer implements VideoFrame.Buffer {
    private final byte[] data;

    public NV21Buffer(byte[] data, int width, int height, Runnable releaseCallback) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
