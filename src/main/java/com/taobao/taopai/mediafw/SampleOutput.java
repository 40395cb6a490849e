package com.taobao.taopai.mediafw;

public interface SampleOutput<T> extends Port {

    /**
     * @param port the writer receiving samples
     * @return 0 or {@link MediaNode#RESULT_IN_PROGRESS}
     */
    int write(SampleWriter<T> port);
}
