/*
 * Receives each parsed local ASR result, with its times made absolute.
 */
package com.taobao.mira.core.algorithm.asr;

public interface IOnAsrResultListener {

    void onResult(LocalAsrResult asrResult);

}
