package com.alibaba.security.common.http.enums;

/** HTTP method of a request of the security client. */
public enum Method {
    POST, GET
}
