/*
 * Wraps a native codec context held as a long handle, where zero means it was never created or is
 * already closed. Subclasses such as BaseEncoder fill the handle; the accessors read integer
 * fields by index through nGetI and copy codec output into a direct buffer. Every public accessor
 * calls checkOpen first, so use after close throws IllegalStateException. close frees the native
 * side once and zeroes the handle, and finalize calls close as a fallback.
 */
package com.taobao.taopai.media.ff;

import android.media.Image;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CodecContext implements Closeable {

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_R_TIME_BASE = "time_base";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_B_FRAMES = "bf";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_G_FLAGS = "flags";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_GOP_SIZE = "g";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_REFS = "refs";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_S_VIDEO_SIZE = "video_size";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_THREADS = "threads";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_PIXEL_FORMAT = "pixel_format";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_S_COLOR_RANGE = "color_range";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_S_COLOR_PRIMARIES = "color_primaries";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_S_COLORSPACE = "colorspace";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_S_COLOR_TRC = "color_trc";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_TRELLIS = "trellis";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_RC_BUFFER_SIZE = "bufsize";

    @SuppressWarnings("WeakerAccess")
    public static final String OPT_I_RC_MAX_RATE = "maxrate";

    @SuppressWarnings("WeakerAccess")
    public static final String COLOR_RANGE_MPEG = "mpeg";

    @SuppressWarnings("WeakerAccess")
    public static final String COLOR_RANGE_JPEG = "jpeg";

    @SuppressWarnings("WeakerAccess")
    public static final String COLOR_PRIMARIES_BT709 = "bt709";

    @SuppressWarnings("WeakerAccess")
    public static final String COLOR_PRIMARIES_BT470BG = "bt470bg";

    @SuppressWarnings("WeakerAccess")
    public static final String COLOR_PRIMARIES_BT2020 = "bt2020";

    @SuppressWarnings("WeakerAccess")
    public static final String COLORSPACE_BT709 = "bt709";

    @SuppressWarnings("WeakerAccess")
    public static final String COLORSPACE_BT470BG = "bt470bg";

    @SuppressWarnings("WeakerAccess")
    public static final String FLAG_GLOBAL_HEADER = "global_header";

    /**
     * Stays zero unless a subclass constructor sets it, so a plain CodecContext fails every
     * checked call.
     */
    protected long handle;

    /**
     * Hands the dictionary's native handle to the native open and returns its int result
     * unchanged.
     */
    public int open(Dictionary dict) {
        checkOpen();

        return nOpen(handle, dict.handle);
    }

    public int getStatus() {
        checkOpen();

        // Reads field index 1; FormatConverter.toVideoFormat treats this value as the pixel
        // format.
        return nGetI(handle, 1);
    }

    public int getCount() {
        checkOpen();

        // Reads field index 0; FormatConverter.toCodecFormat treats this value as the codec id.
        return nGetI(handle, 0);
    }

    public ByteBuffer getBuffer() {
        checkOpen();

        // Field index 2 gives the byte size to copy; a size of zero yields null rather than an
        // empty buffer, so callers must handle null.
        int size = nGetI(handle, 2);

        if (0 == size) {
            return null;
        }

        // A direct buffer in native byte order is allocated so the native side can write straight
        // into its memory.
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        buffer.order(ByteOrder.nativeOrder());

        // Copies data of type 0; the returned int is ignored and the buffer's position stays at 0,
        // so all size bytes are readable.
        nGetBuffer(handle, 0, buffer);

        return buffer;
    }

    @Override
    protected void finalize() {
        close();
    }

    @Override
    public void close() {
       // Safe to call repeatedly: the handle is zeroed after disposal, so a later close or
       // finalize does nothing.
       if (0 != handle) {
           nDispose(handle);
           handle = 0;
       }
   }

   protected final void checkOpen() {
       if (0 == handle) {
           throw new IllegalStateException();
       }
   }

    /* open */
    private static native int nOpen(long handle, long dict);
    /* dispose */
    private static native void nDispose(long ctx);
    /**
     * Field indices used in these sources: 0 count, 1 status, 2 buffer size, 3 width, 4 height
     * (the last two in X264Encoder).
     */
    protected static native int nGetI(long ctx, int i);
    protected static native int nGetBuffer(long ctx, int type, ByteBuffer buffer);

    /* encoding */
    protected static native long nCreateEncoder(int internalType, int id, String name);
    protected static native int nEncodeVideo(long codec, long frame);
    protected static native int nEncodeImage(long ctx, Image image, long frame);
    private static native void nSetTimeBase(long ctx, int num, int den);
}
