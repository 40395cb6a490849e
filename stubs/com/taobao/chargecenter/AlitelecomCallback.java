// Stand-in for the carrier data-plan SDK's com.taobao.chargecenter.AlitelecomCallback (outside
// code): told the answer of one carrier request (its task id and response) or why it failed.
package com.taobao.chargecenter;

public interface AlitelecomCallback<T> {
    void onSuccess(String taskId, T response);

    void onFailure(String taskId, int code, String msg);
}
