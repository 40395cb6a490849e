/*
 * Receives the outcome of one reply request: RemoteBusinessManager calls at most one of the two
 * methods per request.
 */
package com.taobao.live4anchor.push.message.reply.request;

import mtopsdk.mtop.domain.MtopResponse;

public interface ReplyRequestCallback<T> {
    public void onSuccess(MtopResponse serverResponse, T data);

    public void onFailure(MtopResponse serverResponse, String msgCode, String errorInfo);
}
