/*
 * Performs a ResourceRequest2 and returns the NetworkResponse for it.
 */
package com.taobao.zcache;

public interface ResponseFactory {
    NetworkResponse execute(ResourceRequest2 request);
}
