// Stand-in for the image decoders' shared byte-array pool (handed to com.taobao.pexode.Pexode by the image loader).
package com.taobao.pexode;

public class BytesPool {
    private final int maxSize;

    public BytesPool(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
