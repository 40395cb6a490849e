package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * One render step over a window: how many frames ran it and the milliseconds they took together.
 */
public class SubRender implements Serializable {
    public int count;
    public double time;

    public SubRender(int count, double time) {
        this.count = count;
        this.time = time;
    }
}
