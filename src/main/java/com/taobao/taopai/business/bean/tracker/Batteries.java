package com.taobao.taopai.business.bean.tracker;

import java.io.Serializable;

/**
 * The battery charge left, in percent.
 */
public class Batteries implements Serializable {
    public int remain;
}
