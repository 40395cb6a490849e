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
}
