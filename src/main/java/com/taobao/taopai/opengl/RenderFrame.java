package com.taobao.taopai.opengl;

/**
 * A frame drawn into a render output.
 */
public class RenderFrame
{
    public RenderOutput output;

    /** The framebuffer drawn into; 0 is the output's own. */
    public int framebuffer;

    public int x;
    public int y;
    public int width;
    public int height;

    public void setViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
