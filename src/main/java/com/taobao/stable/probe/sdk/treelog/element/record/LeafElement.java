package com.taobao.stable.probe.sdk.treelog.element.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

/**
 * 叶子节点
 */
@Keep
public class LeafElement extends BaseElement {

    //分支节点ID
    public String bPoint;

    //叶子节点ID
    public String lPoint;
    /**
     * 组合类型
     *
     * @param eid,           元素ID
     * @param rootPoint,     根节点ID
     * @param bPoint,        分支节点ID
     * @param lPoint,        子节点ID
     * @param eCombinedType, 组合类型
     */
    public LeafElement(String eid,String rootPoint, String bPoint, String lPoint, ElementCombinedType eCombinedType) {
        // In this constructor the combined type drives the Start-to-End ordering in
        // CombinedElement.
        super(eid, rootPoint, NodeType.Leaf);
        this.bPoint = bPoint;
        this.lPoint = lPoint;
        this.eType = ElementType.Combined;
        this.eCombinedType = eCombinedType;
    }


    /**
     * 独立类型
     *
     * @param eid,       元素ID
     * @param rootPoint, 根节点ID
     * @param bPoint,    分支节点ID
     * @param lPoint,    子节点ID
     */
    public LeafElement(String eid,String rootPoint, String bPoint, String lPoint ) {
        // No combined type is set, so this leaf is meant for IndependentElement only.
        super(eid, rootPoint, NodeType.Leaf);
        this.bPoint = bPoint;
        this.lPoint = lPoint;
        this.eType = ElementType.Independent;
    }
}
