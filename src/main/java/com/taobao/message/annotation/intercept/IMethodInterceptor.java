/*
 * Takes any number of arguments and returns an object array.
 */
package com.taobao.message.annotation.intercept;

public interface IMethodInterceptor {
    public Object[] intercept(Object... object );
}
