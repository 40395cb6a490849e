package com.taobao.taopai.mediafw;

/**
 * A {@link Port} that has data buffer and can be flushed.
 */

public interface FlushablePort extends Port {
    /**
     * Request to flush the buffered data.
     */
    void flush();
}
