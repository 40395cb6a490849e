/*
 * Receives each recognized speech segment that LocalAsr dispatches to its registered listeners.
 */
package com.taobao.mira.core.algorithm.asr;

public interface AsrResultListener {
    void onResult(AsrSegment result);
}
