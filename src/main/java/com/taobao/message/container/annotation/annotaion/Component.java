package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a layer or feature that the precompile step's binder (Name$$Binder) fills with
 * the child component of that name from the runtime context; assemble asks for the component to
 * be assembled into the holder too.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Component {
    String name() default "";

    boolean assemble() default false;
}
