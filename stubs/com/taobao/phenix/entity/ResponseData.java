// Stand-in for the image loader's com.taobao.phenix.entity.ResponseData: the bytes of a loaded
// image, as a part (offset, length) of an array.
package com.taobao.phenix.entity;

public class ResponseData {
    public final byte[] data;
    public final int offset;
    public final int length;

    public ResponseData(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    /** The bytes read from the stream (length is the expected size, a hint only). */
    public ResponseData(java.io.InputStream in, int length) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(Math.max(length, 32));
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        this.data = out.toByteArray();
        this.offset = 0;
        this.length = data.length;
    }
}
