package com.taobao.taopai.opengl;

/**
 * A frame drawn into a render output.
 */
public class RenderFrame
{
    public RenderOutput output;
}
