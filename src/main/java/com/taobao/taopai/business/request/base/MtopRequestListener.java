package com.taobao.taopai.business.request.base;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Told how a server request of the video business ends: its parsed data, a business failure, or a
 * system (network, SDK) failure.
 */
public interface MtopRequestListener<T> {
    void onSuccess(T data);

    void onFailure(MtopResponse response);

    void onSystemFailure(MtopResponse response);
}
