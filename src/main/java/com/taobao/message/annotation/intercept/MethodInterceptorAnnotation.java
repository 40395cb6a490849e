/*
 * Lists the IMethodInterceptor classes bound to a method; kept in class files only, not readable
 * by runtime reflection.
 */
package com.taobao.message.annotation.intercept;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface MethodInterceptorAnnotation {
    Class<? extends IMethodInterceptor>[] interceptors();
}
