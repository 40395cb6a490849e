package com.taobao.taopai.business.request;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A server API call of the data service that did not succeed; error is the server's (or the
 * network's) answer, which tells whether it was a network failure.
 */
public class DataServiceException extends Exception {

    public final MtopResponse error;

    public DataServiceException(MtopResponse error) {
        super(error == null ? null : error.getRetCode() + ": " + error.getRetMsg());
        this.error = error;
    }
}
