// Stand-in for the weex engine's module-method mark under its short name (com.taobao.weex.a.b_2, as the callers use
// it; the same mark as com.taobao.weex.annotation.JSMethod): a marks a method to run on the UI thread.
package com.taobao.weex.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface b_2 {
    boolean a() default true;
}
