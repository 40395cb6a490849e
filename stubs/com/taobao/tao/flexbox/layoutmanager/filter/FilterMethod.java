// Stand-in for the flexbox layout engine's filter annotation (com.taobao.tao.flexbox.layoutmanager.filter.FilterMethod):
// marks a static method as the data binding filter called name.
package com.taobao.tao.flexbox.layoutmanager.filter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FilterMethod {
    String name();
}
