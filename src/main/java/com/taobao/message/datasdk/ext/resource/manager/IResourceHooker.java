package com.taobao.message.datasdk.ext.resource.manager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.resource.model.ResourceModel;
import com.taobao.message.datasdk.ext.resource.model.ResourceVO;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 钩子方法
 */

public interface IResourceHooker {

    /**
     * 更新 扩展资源列表，包括新增和删除
     * @param resourceVOS
     * @param hookContext
     * @return 通过 {@link com.taobao.message.datasdk.ext.resource.model.ResourceModelDiff} 来决定扩展资源add还是delete
     */
    @Deprecated
    List<ResourceVO> insertExtraResourceList(List<ResourceVO> resourceVOS, Map<String, Object> hookContext);

    /**
     * 更新 组件需要的 bizData
     * @param bizDataMap
     * @param hookContext
     * @return
     */
    @Deprecated
    Observable<Map<String, JSONObject>> updateBizDataList(Map<String, JSONObject> bizDataMap, Map<String, Object> hookContext);

    /**
     * 提供给注册的IResourceRegular，完成对模型的最后更新
     * @param resourceModel 最开始ResourceManagerImpl根据resData排列出来的newResModel
     * @param context pageRouteConfig
     * @return resourceModel
     */
    Observable<ResourceModel> customResource(ResourceModel resourceModel, Map<String, Object> context);

    /**
     * 页面进入和订阅数据之前，对context的修改，有tag的最后注册覆盖
     * @param context 当前注册的来源
     * @return context 返回的上下文
     */
    Observable<Map<String, Object>> customContext(Map<String, Object> context);

    /**
     * hook自身所属tenant
     * @return
     */
    String getTenant();

}
