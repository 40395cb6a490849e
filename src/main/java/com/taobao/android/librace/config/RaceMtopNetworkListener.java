/*
 * Callback pair that reports a RaceMtopResponse as either an error or a success.
 */
package com.taobao.android.librace.config;

public interface RaceMtopNetworkListener {
    void onError(RaceMtopResponse response);

    void onSuccess(RaceMtopResponse response);
}
