package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * The process's memory, battery and CPU use sampled after an action.
 */
public class Performance implements Serializable {
    public Memory memory;
    public Batteries batteries;
    public Cpu cpu;
}
