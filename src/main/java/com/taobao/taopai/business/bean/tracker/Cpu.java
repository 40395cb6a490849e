package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * The process's share of CPU time, in percent.
 */
public class Cpu implements Serializable {
    public float use;
}
