package com.taobao.unit.center.mtop;

/** A layout of the unit center as the server sends it (kept as JSON by LayoutSyncManager). */
public class UnitCenterLayoutInfoModel {
    public String group;
    public String nameSpace;
    public String layoutId;
    /** 0 native card, 1 weex, 2 flex template, 3 DinamicX. */
    public int layoutType;
    public String layoutData;
    public long updateTime;
    public int version;
}
