package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a component's or feature's field that takes a service from the global container (of the
 * given data source, if one is named); the generated binder ({@code $$Binder}) sets it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Service {
    String dataSource() default "";
}
