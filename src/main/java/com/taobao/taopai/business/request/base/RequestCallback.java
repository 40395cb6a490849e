package com.taobao.taopai.business.request.base;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Adds a separate system-error channel beside onError.
 */
public interface RequestCallback<T> extends RequestCallback2<T,MtopResponse> {
    void onSystemError(MtopResponse mtopResponse);

}
