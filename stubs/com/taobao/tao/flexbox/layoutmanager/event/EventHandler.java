// Stand-in for the flexbox layout engine's event-handler marker (com.taobao.tao.flexbox.layoutmanager.event.EventHandler;
// the engine core is not in the tree): the annotation naming the template event a method handles.
package com.taobao.tao.flexbox.layoutmanager.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    String event();
}
