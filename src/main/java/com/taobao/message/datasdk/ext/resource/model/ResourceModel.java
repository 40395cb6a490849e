/*
 * Two-level resource tree: a model holds containers, and each container holds ResourceVO items.
 * The static factories wrap raw JSON strings into a single container, so callers and tests can
 * build a model without server data. obtain returns null on empty input, while empty and both
 * obtainAsData variants always return a model, whose lists stay null for empty input.
 */
package com.taobao.message.datasdk.ext.resource.model;

import android.support.annotation.Keep;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 2 level only
 */
@Keep
public class ResourceModel {

    private static final String TAG = "ResourceModel";

    /**
     * component来源
     * layout layout来源
     */
    public String type;

    /**
     * 资源层级版本号
     */
    public int version;

    /**
     * 创建时间
     */
    public long cacheTime;

    /**
     * 分类等头部展现（多维：红点，气泡，角标等）
     */
    public List<ContainerVO> summaryContainerList;

    /**
     * 下面的展示，一级
     */
    public List<ContainerVO> subContainerList;

    /**
     * Leaves both container lists null, so readers must check them before use.
     */
    public ResourceModel() {
    }

    /**
     * Stores the given list as is, as the lower-level containers.
     */
    public ResourceModel(List<ContainerVO> containerVOS) {
        this.subContainerList = containerVOS;
    }

    /**
     * 用于测试生成Mock假数据
     *
     * @param dataJson
     * @return
     */
    public static ResourceModel obtain(String dataJson) {
        // Parsing here has no guard, so a malformed string throws to the caller, unlike
        // obtainAsData.
        if (!TextUtils.isEmpty(dataJson)) {
            ResourceVO resourceVO = new ResourceVO();
            resourceVO.resData = JSON.parseObject(dataJson);
            // The uuid is the current timestamp, so two models built within the same timestamp
            // tick share it.
            resourceVO.uuid = String.valueOf(TimeStamp.getCurrentTimeStamp());
            ContainerVO containerVO = new ContainerVO();
            containerVO.resourceList = Collections.singletonList(resourceVO);
            ResourceModel resourceModel = new ResourceModel();
            resourceModel.subContainerList = Collections.singletonList(containerVO);
            return resourceModel;
        }
        return null;
    }

    public static ResourceModel empty(){
        return new ResourceModel();
    }

    public static ResourceModel obtainAsData(List<String> dataJson, String component) {
        ResourceModel resourceModel = new ResourceModel();
        // Empty input yields a model with null lists rather than null.
        if (CollectionUtil.isEmpty(dataJson)) {
            return resourceModel;
        }
        List<ResourceVO> list = new ArrayList<>();
        ContainerVO containerVO = new ContainerVO();
        if (!CollectionUtil.isEmpty(dataJson)) {
            // One timestamp T is read for the whole batch and item i gets uuid T+i. Three strings
            // therefore get T, T+1 and T+2 and stay distinct within the batch.
            long time = TimeStamp.getCurrentTimeStamp();
            int i = 0;
            for (String data:dataJson) {
                ResourceVO resourceVO = new ResourceVO();
                // A string that fails to parse is logged and still added with null resData, so the
                // output has as many items as the input.
                try {
                    resourceVO.resData = JSON.parseObject(data);
                } catch (Throwable e) {
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
                resourceVO.uuid = String.valueOf(time + i);
                // Replaces the default tenant code with the caller's component on each item.
                resourceVO.componentCode = component;
                list.add(resourceVO);
                i++;
            }
        }

        containerVO.resourceList = list;
        // singletonList makes the container list immutable, so later code cannot add containers to
        // this model.
        resourceModel.subContainerList = Collections.singletonList(containerVO);
        return resourceModel;
    }

    public static ResourceModel obtainAsData(String dataJson, String component) {
        ResourceModel resourceModel = new ResourceModel();
        if (TextUtils.isEmpty(dataJson)) {
            return resourceModel;
        }
        ResourceVO resourceVO = new ResourceVO();
        try {
            resourceVO.resData = JSON.parseObject(dataJson);
        } catch (Throwable e) {
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        resourceVO.uuid = String.valueOf(TimeStamp.getCurrentTimeStamp());
        resourceVO.componentCode = component;
        ContainerVO containerVO = new ContainerVO();
        containerVO.resourceList = Collections.singletonList(resourceVO);
        resourceModel.subContainerList = Collections.singletonList(containerVO);
        return resourceModel;
    }

}
