/*
 * Acts as a frame observer that asks for YUV data and forwards frames to a VideoPreStat as three
 * separate byte planes with their strides. Every observed frame updates the stat's size, but
 * planes are copied and sent only while the stat reports it has started; init and destroy do
 * nothing.
 */
package com.taobao.pelrerix_opensdk.extend.video;

import android.content.Context;
import android.os.Handler;

import com.taobao.lego.c_2;
import com.taobao.lego.k;
import com.taobao.lego.l;
import com.taobao.pelrerix_opensdk.widget.device.prestat.stats.VideoPreStat;

import java.nio.ByteBuffer;

public class VideoDetectCompat extends k {
    private final VideoPreStat mVideoPreStat;

    private ByteBuffer mByteBuffer;

    public VideoDetectCompat(VideoPreStat videoPreStat) {
        mVideoPreStat = videoPreStat;
    }

    @Override
    public void init(Context context, Handler handler, c_2 glCore) {

    }

    @Override
    public boolean needObserveYUVData() {
        return true;
    }

    @Override
    public void observeYUVData(l<?> data) {
        super.observeYUVData(data);

        // Allocated only on the first frame and kept for all later frames, even if the frame
        // values change.
        if (mByteBuffer == null) {
            mByteBuffer = ByteBuffer.allocateDirect(data.d() * data.e() * 4);
        }

        if (mByteBuffer == null) {
            return;
        }

        data.c();
        int width = data.d();
        int height = data.e();
        mVideoPreStat.setSize(width, height);

        if (mVideoPreStat.isStarted()) {
            ByteBuffer yuvPlanes = (ByteBuffer) data.get();

            int stride = width;
            int[] linesize = createLineSizes(stride);
            byte[][] planes = convertYUV420BufferToPlanes(yuvPlanes, width, height);
            mVideoPreStat.sendFrame(planes,linesize,width,height);
        }
    }

    /**
     * Returns strides for Y, U and V, with each chroma stride half the luma stride, rounded down:
     * width 640 gives [640, 320, 320], and width 641 gives [641, 320, 320].
     */
    public static int[] createLineSizes(int width) {
        int y_size = width;
        int u_size = width / 2;
        int v_size = u_size;
        int[] linesize = new int[3];
        linesize[0] = y_size;
        linesize[1] = u_size;
        linesize[2] = v_size;
        return linesize;
    }

    /**
     * Reads the source as contiguous planar 4:2:0 data: the first width*height bytes become Y, and
     * the next two blocks of a quarter that size become U and V. For 640x480 that is 307200, 76800
     * and 76800 bytes. The read-only view leaves the caller's buffer position untouched. The
     * source must hold at least 1.5 times width*height bytes, or get throws
     * BufferUnderflowException.
     */
    public static byte[][] convertYUV420BufferToPlanes(ByteBuffer src, int width, int height) {
        int ySize = width * height;
        int uvSize = ySize / 4;
        ByteBuffer buffer = src.asReadOnlyBuffer();
        byte[][] planes = new byte[3][];
        planes[0] = new byte[ySize];         //byte[] planes[0] for y
        planes[1] = new byte[uvSize];        //byte[] planes[1] for u
        planes[2] = new byte[uvSize];        //byte[] planes[2] for v
        buffer.get(planes[0], 0, ySize);
        buffer.get(planes[1], 0, uvSize);
        buffer.get(planes[2], 0, uvSize);
        return planes;
    }

    @Override
    public void destroy() {

    }
}
