package com.taobao.device.camera;

/**
 * The output sizes a camera offers, each as {width, height}.
 */
public abstract class OutputSizeProvider {

    public abstract int[][] getSizesForFormat(int format);

    public abstract int[][] getSizesForClass(Class<?> clazz);
}
