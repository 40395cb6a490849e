/*
 * Mutable request for one frame, holding its index, position, flags and path.
 */
package com.taobao.tixel.api.thumbnail;

public class FrameRequest {
    public int index = 0;

    public long position;

    public int flags = 0;

    public String path;
}
