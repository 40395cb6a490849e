// Stand-in for the interactive SDK's picture size (com.taobao.interact.publish.service.BitmapSize): the
// width and height a picked picture is cut to.
package com.taobao.interact.publish.service;

public class BitmapSize {
    final int width;
    final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
