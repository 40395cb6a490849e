package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * Render timings of one window: the whole frame, the beauty and filter steps, and face detection.
 */
public class Render implements Serializable {
    public SubRender process;
    public SubRender beauty;
    public SubRender filter;
    public SubRender faceDetection;
}
