/*
 * Public fields inherited by the audio, filter and decoration beans, kept serializable with them.
 * Each subclass sets its own fields on top of these.
 */
package com.taobao.taopai.business.record.preview.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * funny基础配置，音乐/滤镜/装饰等的公共字段
 * 通过type类型定义需要的数据
 */
@Keep
public class FunnyBaseBean implements Serializable {
    public String id; // 魔法id
    public String name; // 魔法名称
    public long from;
    public long to;
    public boolean editable;
    public String autoId;
    public String resourceId;
    public String resourcePath;
    public String vendorType;
    public String type;

}
