package com.taobao.message.container.annotation.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a feature's field that takes the account's rx data service of the given data source; the
 * feature's generated binder ({@code $$Binder}) sets it through {@code service.rx.RxService.get}.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface RxService {
    String dataSource();
}
