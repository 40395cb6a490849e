package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * The process's memory use in MB and its growth.
 */
public class Memory implements Serializable {
    public float appUsage;
    public float increment;
}
