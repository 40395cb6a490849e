package com.taobao.taolive;

import java.io.Serializable;

/**
 * A camera picture or preview size (width x height in pixels), as util maps the camera's sizes.
 */
public class MSize implements Serializable {
    public int width;
    public int height;

    public MSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
