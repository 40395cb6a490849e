/*
 * A three-slot ring of YUV frames passed from the camera callback to the write thread; a frame
 * time of 0 marks a slot as empty. setFrame always writes the slot at the read index, so a newer
 * preview overwrites one that has not been read. getFrame takes that slot and moves the index on,
 * so the slot being encoded is left alone while the writer fills the next one.
 */
package com.taobao.taopai.recoder;

public class VideoBuffer {

    public class VideoFrame {
        public byte[] frame;
        public long frameTime;

        public VideoFrame(int w, int h) {
            frame = new byte[w * h * 3 / 2];
            frameTime = 0;
        }

        public void cleanTime() {
            frameTime = 0;
        }
    }

    private VideoFrame[] videoFrame;
    private final int ROW = 3;
    private int index = 0;

    public VideoBuffer(int w, int h) {
        if (videoFrame == null) {
            videoFrame = new VideoFrame[ROW];
            for (int i = 0; i < videoFrame.length; ++i) {
                videoFrame[i] = new VideoFrame(w, h);
            }
        }
        index = 0;
    }

    public void cleanAllTime() {
        for (int i = 0; i < ROW; ++i) {
            if (videoFrame[i] != null) {
                videoFrame[i].frameTime = 0;
            }
        }
    }

    public synchronized void setFrame(byte[] frame) {
        // frame must be no longer than w*h*3/2 bytes, the slot size set in the constructor.
        System.arraycopy(frame, 0, videoFrame[index].frame, 0, frame.length);
        videoFrame[index].frameTime = System.currentTimeMillis();
    }

    public synchronized VideoFrame getFrame() {
        if (videoFrame[index].frameTime == 0) {
            return null;
        }
        int i = index;
        index = (index + 1) % ROW;

        return videoFrame[i];
    }
}
