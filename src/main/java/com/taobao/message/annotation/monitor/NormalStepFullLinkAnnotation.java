/*
 * Tags a method with a step id, a code and an optional description; kept in class files only, not
 * at run time.
 */
package com.taobao.message.annotation.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface NormalStepFullLinkAnnotation {
    String stepId();
    String code();
    String desc() default "";
}
