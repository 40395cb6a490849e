package com.taobao.taopai.business.request.base;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Adds a separate system-error channel beside onFailure.
 */
public interface RequestCallback<T> extends RequestCallback2<T,MtopResponse> {
    void onMtopError(MtopResponse mtopResponse);

}
