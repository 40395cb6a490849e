package com.taobao.message.container.config.adapter;

import com.taobao.message.container.config.model.ResourceModel;
import com.taobao.message.container.config.model.ResourceRequest;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Metadata;

/**
 * Describe:
 * 远程数据获取接口
 */

@Metadata
public interface IRemoteFetcher{

    /**
     * 预下载源，提供必要的，不需要携带参数的远程数据
     * @param pageList
     */
    Observable<List<ResourceModel>> preFetchResource(ResourceRequest pageList);

    /**
     * 获取资源（source）
     */
    Observable<List<ResourceModel>> fetchResource(ResourceRequest resourceRequest);



}
