package com.taobao.unit.center.data;

/** The template data of a message template id: which layout shows it. */
public class UnitCenterTemplateData {
    public int templateId;
    public String nameSpace;
    public String layoutId;
}
