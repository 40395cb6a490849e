/*
 * Interface whose shown member is a nested enum listing kinds of local resources.
 */
package com.taobao.windmill.rt.runtime;

/**
 * windmill小程序容器
 */
public interface AppInstance {


    enum WMLocalResType {
        image,
        json,
        jsonp,
        text,
        iconFont
    }
}
