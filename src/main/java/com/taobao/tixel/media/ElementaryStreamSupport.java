package com.taobao.tixel.media;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ElementaryStreamSupport
{
    public static final int PROP_U8_VUI_FULL_RANGE = 1;
    public static final int PROP_U8_VUI_MATRIX_COEFFICIENTS = 2;
    public static final int PROP_U8_VUI_TRANSFER_CHARACTERISTICS = 3;
    public static final int PROP_U8_VUI_COLOR_PRIMARIES = 4;

    public static final int TYPE_H264_SPS = 1;
    public static final int TYPE_H265_SPS = 2;

    /**
     * Parses a raw H.264 or H.265 parameter set of the given TYPE_* kind into a native-sized
     * direct buffer, which is then passed to getProperty. A negative native result becomes an
     * IOException whose message is the code.
     */
    public static ByteBuffer parseSps(int type, ByteBuffer spsBuffer)
            throws IOException
    {
        // The native side needs a direct buffer. A heap buffer is copied, and its own position
        // stays as it was.
        spsBuffer = toDirectBuffer(spsBuffer);

        ByteBuffer sps = ByteBuffer.allocateDirect(nSizeOf(type));
        // The offset and size come from the source buffer's position and remaining bytes. After a
        // copy these are 0 and the full length.
        int rv = nParse(type, sps, spsBuffer, spsBuffer.position(), spsBuffer.remaining());
        if (rv < 0) {
            throw new IOException("" + rv);
        }
        return sps;
    }

    /**
     * Returns a non-negative unsigned byte value for one of the PROP_U8_* keys. Any negative
     * native result is reported as an invalid type or prop.
     */
    public static int getProperty(@NonNull ByteBuffer sps, int type, int prop, int args) throws IllegalArgumentException {
        if (sps ==  null) {
            throw new NullPointerException();
        }
        int rv = nGetU8(sps, type, prop, args);
        if (rv < 0) {
            throw new IllegalArgumentException("invalid type=" + type + " prop=" + prop + " rv=" + rv);
        }
        return rv;
    }

    /**
     * Given a buffer, if it is direct, return it directly
     * Otherwise,
     * 1. copy the buffer to an off heap buffer
     * 2. set the original buffer status to previous value. (keep the position untouched)
     */
    private static ByteBuffer toDirectBuffer(ByteBuffer buffer) {
        if (buffer.isDirect()) {
            return buffer;
        }

        // prepare for rewinding later
        buffer.mark();

        ByteBuffer worker = ByteBuffer.allocateDirect(buffer.remaining());
        // copy the data
        worker.put(buffer);
        // rewind for reading
        worker.rewind();

        // restore the original buffer status
        buffer.reset();

        return worker;
    }

    private static native int nGetU8(@NonNull Buffer sps, int type, int prop, int args);
    private static native int nParse(int type, @NonNull Buffer sps, @NonNull Buffer parameterSets, int offset, int size);
    private static native int nSizeOf(int type);
}
