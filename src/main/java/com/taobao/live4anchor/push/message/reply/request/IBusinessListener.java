/*
 * Callback pair for a request: the parsed result of type T on success, or an error code and
 * message on failure.
 */
package com.taobao.live4anchor.push.message.reply.request;

import mtopsdk.mtop.domain.MtopResponse;

public interface IBusinessListener<T> {

    void onSuccess(MtopResponse response, T t);

    void onError (MtopResponse response, String errorCode, String message);
}
