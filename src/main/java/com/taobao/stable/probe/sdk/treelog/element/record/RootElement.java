/*
 * Root-level combined record whose element ID and root point are the same value.
 * CombinedElement.recordElement matches on its lifecycleType to replace an earlier root record of
 * the same lifecycle.
 */
package com.taobao.stable.probe.sdk.treelog.element.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeLifecycleType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

/**
 * 根节点， 记录节点,为组合类型
 */

@Keep
public class RootElement extends BaseElement {

    public NodeLifecycleType lifecycleType;//声明周期类型，一次性的设置->onCreate  重复周期设置->onResume

    /**
     * 存储类型
     *
     * @param rootPoint, 根节点ID，同时作为元素ID
     * @param lifecycle  生命周期
     */

    public RootElement(String rootPoint, NodeLifecycleType lifecycle) {
        super(rootPoint, rootPoint, NodeType.Root);
        this.lifecycleType = lifecycle;
        this.eType = ElementType.Combined;
    }

}
