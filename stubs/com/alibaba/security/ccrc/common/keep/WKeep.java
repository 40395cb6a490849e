// Stand-in for the content-risk SDK's keep marker (outside code, com.alibaba.security.ccrc.common.keep.WKeep).
package com.alibaba.security.ccrc.common.keep;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class or member that code shrinking must keep. */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface WKeep {
}
