package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bridge method as an action of the container's ActionManager; threadMode is the thread it
 * runs on ("main", "async", "posting" or "background"), as listed in the generated action index.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ActionMethod {
    String threadMode() default "posting";
}
