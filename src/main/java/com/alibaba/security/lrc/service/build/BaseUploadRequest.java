/*
 * Base for upload requests: each subclass supplies the API name, JSON body and response type that
 * MtopHttpClient sends and parses.
 */
package com.alibaba.security.lrc.service.build;

public abstract class BaseUploadRequest {

    public long createdAt;

    public BaseUploadRequest() {
        // Stamped with wall-clock milliseconds when the request object is built.
        this.createdAt = System.currentTimeMillis();
    }

    public abstract String getApiName();

    public abstract String getRequestBody();

    public abstract Class<?> getResponseType();
}
