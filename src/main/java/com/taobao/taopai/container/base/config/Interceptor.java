/*
 * A check that reports through an InterceptResult whether to block.
 */
package com.taobao.taopai.container.base.config;

public interface Interceptor {
    InterceptResult getResult();
}
