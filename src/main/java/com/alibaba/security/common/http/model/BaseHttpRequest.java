package com.alibaba.security.common.http.model;

import com.alibaba.security.common.http.enums.Method;

/**
 * One request of the security client: its method, the API it calls, the body it sends and the
 * class its reply data is read into. Requests go asynchronously unless they say otherwise.
 */
public abstract class BaseHttpRequest {

    public abstract Method methodType();

    public abstract Class classType();

    public abstract String path();

    public abstract String apiName();

    public abstract String body();

    public boolean isAsync() {
        return true;
    }
}
