/*
 * Holds a GL framebuffer name together with the width and height it was cached under.
 */
package com.taobao.taopai.opengl;

public class FrameBuffer
{
    public final int id;

    public int width;
    public int height;

    FrameBuffer(int id)
    {
        this.id = id;
    }
}
