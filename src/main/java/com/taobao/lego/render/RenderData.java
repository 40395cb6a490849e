package com.taobao.lego.render;

/**
 * One rendered frame handed to VideoProcessor.postProcessRenderData: RGBA pixels of width x height.
 */
public class RenderData {
    public byte[] data;
    public int width;
    public int height;
}
