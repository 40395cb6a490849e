/*
 * Carries one flag that an interceptor sets to block an action.
 */
package com.taobao.taopai.container.base.config;

public class InterceptResult {
    public boolean intercepted;
}
