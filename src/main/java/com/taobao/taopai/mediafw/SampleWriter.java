/*
 * Called back by a SampleOutput to deliver one sample value.
 */
package com.taobao.taopai.mediafw;

public interface SampleWriter<T> {
    int writeSample(T value);
}
