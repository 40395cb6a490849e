package com.taobao.message.zhouyi.databinding.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** POJOBuilder: a field whose object is bound field by field under its key (bindKey: the key to bind it under, the member's name when empty). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface POJOField {
    String bindKey() default "";
}
