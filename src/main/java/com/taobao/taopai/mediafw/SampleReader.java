/*
 * Called back by a SampleSource to receive one sample value.
 */
package com.taobao.taopai.mediafw;

public interface SampleReader<T> {
    int readSample(T value);
}
