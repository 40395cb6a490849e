package com.taobao.taopai.mediafw;

/**
 * This is the base class for all concrete type of descriptor.
 */
public interface Capability {
}
