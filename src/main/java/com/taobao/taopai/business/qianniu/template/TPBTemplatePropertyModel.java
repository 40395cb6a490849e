/*
 * Node properties: cover and resource are relative paths for TPBTemplateUtils.getFullPath, name
 * also serves as the filter or transition type, and type stands in for the node type of "producer"
 * nodes.
 */
package com.taobao.taopai.business.qianniu.template;

public class TPBTemplatePropertyModel {
    public String cover;
    public String desc;
    public String name;
    public String type;
    public String resource;
    public Integer duration;//持续时间
}
