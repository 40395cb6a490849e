// Stand-in for the RTC engine's external video render (com.taobao.artc.api.IArtcExternalVideoRender):
// its Observer is told of the frames the engine renders; a Frame is one rendered I420 picture.
package com.taobao.artc.api;

public interface IArtcExternalVideoRender {
    interface Observer {
    }

    class Frame {
        public int width;
        public int height;
        public java.nio.ByteBuffer dataY;
        public java.nio.ByteBuffer dataU;
        public java.nio.ByteBuffer dataV;
        public int strideY;
        public int strideU;
        public int strideV;
    }
}
