package com.taobao.message.datasdk.ext.resource.manager;

import java.util.Map;

/**
 * <p>
 * resource pool cache key rule
 */

public interface IResourceRegular {

    /**
     * rule
     * @param location
     * @param targetId
     * @param bizType
     * @param context
     * @return cache key
     */
    String getCacheKey(String location, String targetId, String bizType,Map<String, Object> context);

    /**
     * get data source type
     * @param location
     * @param targetId
     * @param context
     * @return data source, local remote both
     */
    String getDataSourceType(String location, String targetId,Map<String, Object> context);

    /**
     * get remote need context
     * @param location
     * @param targetId
     * @param context
     * @return
     */
    Map<String, Object> getRemoteContext(String location, String targetId, Map<String, Object> context);

    /**
     *
     * @return
     */
    String getLocation();

}
