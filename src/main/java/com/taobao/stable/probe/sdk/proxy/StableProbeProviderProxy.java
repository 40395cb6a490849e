/*
 * Static entry point that forwards root-node creation and element recording to the
 * StableProbeService held by StableProbeContainer. The service is looked up on each call until one
 * is found, then cached in a static field. A service added to the container later is still picked
 * up, but one replaced after caching is not. A null map, a null element or a missing service makes
 * the call do nothing.
 */
package com.taobao.stable.probe.sdk.proxy;

import com.taobao.stable.probe.sdk.core.StableProbeContainer;
import com.taobao.stable.probe.sdk.service.StableProbeService;
import com.taobao.stable.probe.sdk.treelog.element.record.BaseElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.util.HashMap;
import java.util.Map;

/**
 * StableProbeService 接口提供者的代理，
 */
public class StableProbeProviderProxy {

    public static final String TAG = "StableProbeProviderProxy";

    private static StableProbeService mStableProbeService;


    /**
     * 创建根节点
     *
     * @param params 额外参数
     */
    public static void createRootNode(HashMap<String, Object> params) {
        // A null map is dropped here as well as in createNode, so no node is created.
        if (params != null) {
            createNode(NodeType.Root, params);
        }
    }

    /**
     * 创建节点
     *
     * @param nodeType 节点类型
     * @param params 参数
     */
    private static void createNode(NodeType nodeType, Map<String, Object> params) {
        //非空验证&&获取基础服务
        if (mStableProbeService == null) {
            mStableProbeService = StableProbeContainer.getInstance().get(StableProbeService.class);
        }

        //非空验证
        if (mStableProbeService != null && params != null) {
            mStableProbeService.createNode(nodeType, params);
        }
    }


    /**
     * 记录埋点以及元素
     *
     * @param eElement 基础埋点元素
     */
    public static void recordElement(BaseElement eElement) {
        //非空验证&&获取基础服务
        if (mStableProbeService == null) {
            mStableProbeService = StableProbeContainer.getInstance()
                    .get(StableProbeService.class);
        }

        //非空验证
        if (mStableProbeService != null && eElement != null) {
            mStableProbeService.recordElement(eElement);

        }
    }
}
