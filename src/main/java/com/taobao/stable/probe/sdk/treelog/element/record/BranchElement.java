package com.taobao.stable.probe.sdk.treelog.element.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

/**
 * 分支节点 - 最近子节点
 */
@Keep
public class BranchElement extends BaseElement {

    //分支节点ID
    public String bPoint;

    /**
     * 组合类型
     *
     * @param eid,           元素ID
     * @param rootPont,      根节点ID
     * @param bPoint,        分支节点ID
     * @param eCombinedType, 组合类型
     */
    public BranchElement(String eid, String rootPont, String bPoint, ElementCombinedType eCombinedType) {
        // A combined branch needs a combined type. CombinedElement rejects a null type on any
        // element after the first.
        super(eid, rootPont, NodeType.Branch);
        this.bPoint = bPoint;
        this.eType = ElementType.Combined;
        this.eCombinedType = eCombinedType;
    }


    /**
     * 独立类型
     *
     * @param eid,      元素ID
     * @param rootPont, 根节点ID
     * @param bPoint,   分支节点ID
     */
    public BranchElement(String eid, String rootPont, String bPoint) {
        // eCombinedType stays null here, and the element is accepted only by IndependentElement.
        super(eid, rootPont, NodeType.Branch);
        this.bPoint = bPoint;
        this.eType = ElementType.Independent;
    }
}
