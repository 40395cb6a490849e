package com.taobao.message.zhouyi.databinding.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** POJOBuilder: a list field whose items are bound field by field under key.[index] (bindKey: the key to bind it under, the member's name when empty). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface POJOListField {
    String bindKey() default "";
}
