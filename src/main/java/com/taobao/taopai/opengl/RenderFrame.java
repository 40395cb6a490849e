package com.taobao.taopai.opengl;

/**
 * A frame drawn into a render output: the framebuffer (0 for the output's own), the viewport
 * rectangle and the texture unit the source is bound to.
 */
public class RenderFrame
{
    public RenderOutput output;

    public int framebuffer;

    public int x;

    public int y;

    public int width;

    public int height;

    public int textureUnit;

    public void setViewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
