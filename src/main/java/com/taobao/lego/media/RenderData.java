package com.taobao.lego.media;

/**
 * One rendered frame handed to VideoProcessor.postProcessRenderData: RGBA pixels of width x height.
 */
public class RenderData {
    public byte[] data;
    public int width;
    public int height;
}
