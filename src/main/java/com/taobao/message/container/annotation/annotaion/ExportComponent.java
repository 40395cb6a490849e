package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a container component exported under its name; preload asks for it to be loaded ahead,
 * register for it to be registered with the component registry by the precompile step
 * (see com.taobao.message.precompile.ImLauncherExportCRegister).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExportComponent {
    String name();

    boolean preload() default false;

    boolean register() default false;
}
