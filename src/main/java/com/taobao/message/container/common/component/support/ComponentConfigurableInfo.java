/*
 * Serializable holder of a component's configuration strings, which ConfigEditor stores into and
 * reads back from a Bundle.
 */
package com.taobao.message.container.common.component.support;

import java.io.Serializable;

public class ComponentConfigurableInfo implements Serializable {
    //扩展，直接集成
    public String exclusiveExtensions;
    //扩展，不同实现可配置
    public String extensions;
    //props服务，可自己转业务value
    public String props;
    @Deprecated
    public String bizData;
    //action服务，对外暴露的方法
    public String actions;
}
