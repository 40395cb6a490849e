/*
 * Tags a method with its new and old service classes; class retention keeps it from runtime
 * reflection.
 */
package com.taobao.message.annotation.datasdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ABConfigAnnotation {

    Class newService();
    Class oldService();
}
