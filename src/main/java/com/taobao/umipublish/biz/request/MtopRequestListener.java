package com.taobao.umipublish.biz.request;

import mtopsdk.mtop.domain.MtopResponse;

/** The outcome of an AbsMtopRequestClient request: its result, a business failure or a system failure. */
public interface MtopRequestListener<T> {
    void onSuccess(T result);

    void onFailure(MtopResponse response);

    void onSystemFailure(MtopResponse response);
}
