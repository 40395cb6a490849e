package com.taobao.message.datasdk.ext.resource.manager;

import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.resource.model.ResourceModel;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * All resource related interface
 */

public interface IResourceInterface {

    /**
     * 订阅
     * @param locations 订阅类型
     * @param targetId 监听会话id
     * @param bizType 监听会话bizType
     * @return
     */
    Observable<Pair<String, ResourceModel>> subscribe(List<String> locations, String targetId, String bizType);

    /**
     * Single-location form of the list overload; the emitted pair carries a String key alongside
     * the model, so callers can tell which subscription an emission belongs to.
     */
    Observable<Pair<String, ResourceModel>> subscribe(String location, String targetId, String bizType);

    /**
     * Takes an identifier and a target id rather than the observable, so callers must keep the
     * values they subscribed with to cancel later.
     */
    void unSubscribe(String identifier, String targetId);

    /**
     *
     * @param cacheKeys
     * @param location
     * @param context
     * @param strategy 选择取数据的策略，需要注意如果拿本地数据没有后，再一次拿远程数据的情况，只有为true，才会执行。
     *                 对于考虑性能的场景，受限于异步异步的无法控制，要求在column的第一页使用。
     * @param remoteContext
     * @return
     */
    Observable<Map<String, ResourceModel>> getAsync(List<String> cacheKeys, String location, Map<String, Object> context, FetchStrategy strategy, Map<String, Object> remoteContext);

    /**
     * 强制刷新所有资源
     */
    void refresh(String targetId, String bizType, String location, String pageType, String tab, Map<String, Object> userContext, Map<String, Object> options);

    /**
     * 添加 相关资源fetcher
     * @param location
     * @param iResourceFetcher
     */
    void addFetcher(String location,IResourceFetcher iResourceFetcher);

    /**
     * 添加 规则类
     * @param iResourceRegular
     */
    void addRegular(IResourceRegular iResourceRegular);

    /**
     * 添加Mock数据
     * @param location
     * @param cacheKey
     * @param data
     */
    void addMockData(String location, String cacheKey, JSONObject data);


    /**
     * 注册 数据扩展点
     * @param resourceHooker
     */
    void addHook( @ResourceManager.ResourceLocation String location, IResourceHooker resourceHooker);

    /**
     * 注册 数据扩展点
     * @param resourceHooker
     */
    void addHook( @ResourceManager.ResourceLocation String location, @ResourceManager.PageType String pageType, IResourceHooker resourceHooker);

    /**
     * 移除 数据扩展点
     * @param resourceHooker
     */
    void removeHook(IResourceHooker resourceHooker);

}
