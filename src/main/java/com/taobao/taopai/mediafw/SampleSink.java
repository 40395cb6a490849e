package com.taobao.taopai.mediafw;

/**
 * A sample is a one-dimension array of elements. An image frame is
 * 2-dimension, a very large size of samples.
 *
 * @param <T> The concrete array, you may also consider it as a basic transfer unit.
 */
public interface SampleSink<T> extends Acceptor<Sample<T>> {
    /**
     * Pushes a sample; unlike accept, this method gives no result.
     */
    void put(Sample<T> sample);
}
