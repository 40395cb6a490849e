/*
 * Config lookups by key and system id, split into four categories: business, downgrade, data and
 * container. Each returns a string.
 */
package com.taobao.message.kit.provider;

public interface IConfigCenter {

    /**
     * 获取业务运营配置
     */
    String getBusinessConfig(String key, String systemId);

    /**
     * 获取业务降级配置
     */
    String getDownGradeConfig(String key, String systemId);

    /**
     * 获取业务基础数据配置
     */
    String getDataConfig(String key, String systemId);

    /**
     * 获取业务容器配置
     */
    String getContainerConfig(String key, String systemId);

}
