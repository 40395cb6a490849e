package com.taobao.message.zhouyi.databinding.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** POJOBuilder: a field or getter whose value is bound as one field (bindKey: the key to bind it under, the member's name when empty). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface UIField {
    String bindKey() default "";
}
