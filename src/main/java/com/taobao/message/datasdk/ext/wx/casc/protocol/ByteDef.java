/*
 * Meta-annotation for declaring annotation types that hold byte constants; with SOURCE retention
 * the compiler drops it, so nothing reads it at runtime.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于定义byte常量的注解
 */
@Retention(RetentionPolicy.SOURCE)
// 标记这个注解应该只被作用到annotaion声明上
@Target({ElementType.ANNOTATION_TYPE})
public @interface ByteDef {
    byte[] value() default {};
}
