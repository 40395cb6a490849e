package com.taobao.taopai.mediafw;

/**
 * This is the base class for all concrete type of controlling channel.
 */
public interface Observer {
}
