/*
 * Pulls samples by passing them into the reader it is given.
 */
package com.taobao.taopai.mediafw;

public interface SampleSource<T> extends Capability {
    int read(SampleReader<T> port);
}
