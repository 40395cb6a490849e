/*
 * Two-path callback: success delivers a T1 value, failure a T2 error.
 */
package com.taobao.taopai.business.request.base;

public interface RequestCallback2<T1,T2> {
    void onSuccess(T1 data);
    void onFailure(T2 error);
}
