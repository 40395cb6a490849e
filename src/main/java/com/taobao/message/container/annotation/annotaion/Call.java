package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an open-API call class with the API name it answers (e.g. "dataAPI.message.sendMessage")
 * and its level; the precompile step registers it with CallManager under that name and level
 * (see com.taobao.message.precompile.OpenAPIExportCallService).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Call {
    String name();

    int level() default 1;
}
