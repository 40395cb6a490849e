/*
 * Common state for tree-log records: root and sub-root points, combined or independent type, node
 * type, timestamp, repeat count, and a business data map merged through setRecord. Records sort by
 * creation time through compareTo.
 */
package com.taobao.stable.probe.sdk.treelog.element.record;

import android.support.annotation.Keep;

import com.taobao.stable.probe.sdk.monitor.enums.MonitorLevelType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementCombinedType;
import com.taobao.stable.probe.sdk.treelog.enums.ElementType;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录基类
 */
@Keep
public abstract class BaseElement implements Comparable<BaseElement>, Serializable {
    public boolean invalid;

    //预留字段
    private static final long serialVersionUID = 8060439535525757638L;

    //根节点ID
    public String rPoint;

    //子根节点（主要用于生命周期统计）
    public String rSubPoint;

    //前一个节点
    public String prevPoint;

    //唯一ID
    private String eID;

    //上次保存的元素存储值
    public Map<String, Object> record;

    //时戳
    public long eTime;

    //记录次数
    public int pCount;

    //元素类型,记录类型
    public ElementType eType;

    //组合类型类型
    public ElementCombinedType eCombinedType;

    //子节点类型
    public NodeType nodeType;

    //数据是否需要保存
    public boolean save;

    //单一存储策略，只要当前记录数据，减少存储内容
    public boolean singleSave;

    public boolean interval;

    public MonitorLevelType monitorLevel;

    //标识本数据是否忽略
    public boolean ignore;

    public boolean repeate;//记录是否允许重复记录，默认为false

    /**
     * 初始化保存元素
     *
     * @param eid,      元素ID
     * @param rootPoint,根节点ID
     * @param nodeType, 节点类型
     */
    public BaseElement(String eid, String rootPoint, NodeType nodeType) {
        // A new record counts as its first recording; CombinedElement raises pCount when it
        // replaces a root with the same lifecycle.
        this.pCount = 1;
        this.eTime = System.currentTimeMillis();
        this.eID = eid;
        this.rPoint = rootPoint;
        this.nodeType = nodeType;
        this.monitorLevel = MonitorLevelType.MONITOR_LEVEL_NON_CORE;
    }

    /**
     * Marker-only constructor: pCount and eTime stay 0 and monitorLevel stays null.
     */
    public BaseElement(boolean invalid) {
        this.invalid = invalid;
    }

    public String getID() {
        // Falls back to the creation timestamp as text when the element ID is null or empty.
        return this.eID != null && this.eID.length() > 0 ? eID : String.valueOf(eTime);
    }

    /**
     * 存储 业务相关
     */
    public void setRecord(Map<String, Object> dic) {
        // The map is created on first use, and entries in dic overwrite keys of the same name.
        if (this.record == null) {
            this.record = new HashMap<String, Object>();
        }
        this.record.putAll(dic);
    }

    @Override
    public int compareTo(BaseElement element) {
        // Sorts ascending by eTime, and records created in the same millisecond compare as equal.
        return Long.compare(eTime, element.eTime);
    }

}
