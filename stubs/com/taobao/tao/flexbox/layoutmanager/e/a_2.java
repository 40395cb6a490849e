// Stand-in for the flexbox layout engine's event annotation (com.taobao.tao.flexbox.layoutmanager.e.a_2, as its
// callers name it): marks a method of an event target as the handler of the layout event named a.
package com.taobao.tao.flexbox.layoutmanager.e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface a_2 {
    String a();
}
