/*
 * Receives pipeline callbacks for start, error, per-node progress and port readiness.
 */
package com.taobao.taopai.mediafw;

import com.taobao.tixel.api.function.ValueSupplier;

public interface PipelineListener {
    void onStart(NodeSession session);

    void onError(NodeSession session, MediaPipelineException exception);

    void onProgress(NodeSession session, ValueSupplier<?> node, float progress);

    void onPortReady(NodeSession session, ValueSupplier<?> node, int slotIndex);
}
