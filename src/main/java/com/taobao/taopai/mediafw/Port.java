package com.taobao.taopai.mediafw;

/**
 * This is the basic atom for building a network.
 */
public interface Port {
}
