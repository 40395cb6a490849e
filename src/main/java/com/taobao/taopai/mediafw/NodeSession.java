/*
 * Controls a running pipeline: starting it, polling for completion, finding ports and closing it.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.ValueSupplier;

import java.io.Closeable;

public interface NodeSession extends Closeable {

    void start();

    boolean isFinished();

    int findPort(ValueSupplier<?> node);

    @Override
    void close();
}
