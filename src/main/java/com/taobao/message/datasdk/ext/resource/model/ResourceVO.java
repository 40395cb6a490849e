/*
 * Resource item that adds an optional mini badge, a subtype tag, template ids and template size
 * info to the base identity, weight and payload fields.
 */
package com.taobao.message.datasdk.ext.resource.model;

import android.support.annotation.Keep;

@Keep
public class ResourceVO extends BaseResourceVO {

    /**
     * 下面是考虑后续如果component的至少新块，类似现在来消息的小黄条、置顶等概念，那么需要新来一个概念
     * 能认识券的组件，可以进行miniBar角标就挺合理了
     */
    public MiniBarVO miniBar;

    /**
     * 子类型
     */
    public String tag;

    /**
     * 模板Id
     */
    public String templateId;

    /**
     * DX模板类型
     */
    public String templateType;

    /**
     * DX模板Id
     */
    public String templateInstanceId;

    /**
     * DX模板信息
     */
    public TemplateVO templateInfo;


}
