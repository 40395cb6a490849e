/*
 * Reports the outcome of a forwarding data load: the current item count on success, or an error
 * code on failure.
 */
package com.taobao.message.chat.component.forward;

public interface IGetForwardDataListener {

    public void getForwardDataSuccess(int currentItemSize);

    public void getForwardFailed(String errorCode);
}
