/*
 * Marker annotation kept at runtime and allowed only on methods; it has no elements, so reflection
 * can only test whether it is present.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface WANGWANG {
}
