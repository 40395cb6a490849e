package com.taobao.message.datasdk.ext.resource.manager;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * resource fetcher interface
 */

public interface IResourceFetcher {

    /**
     * 订阅之前的触发方法
     * @param cacheKeys 缓存key
     * @param location 来源
     * @param context 上下文
     * @return
     * -被进行了Flat.map，所以允许直接改变key，但key会被定义为被删除
     * -subscribe触发后，继续data source的支持
     */
    Observable<Map<String, String>> beforeRequest(List<String> cacheKeys, String location, Map<String, Object> context);

}
