package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a component extension (feature) class exported for the precompile step to register. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExportExtension {
}
