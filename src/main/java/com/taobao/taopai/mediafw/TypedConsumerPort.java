package com.taobao.taopai.mediafw;

/**
 * A port that takes samples of type T from a producer: consumeSample hands the producer a sample to
 * fill and returns what the producer returned (the bytes written, 0 when it had nothing).
 */
public interface TypedConsumerPort<T> {

    int consumeSample(SampleReader<T> producer);
}
