/*
 * Top-level template bean: three strings plus a stage resource and a config bean. Java
 * serialization of it also needs those two types to be serializable.
 */
package com.taobao.taopai.business.record.preview.bean;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 创意模板实体类
 */
@Keep
public class FunnyBean implements Serializable {
    /**
     * 创意模板版本
     */
    public String version;
    /**
     * 创意模板名称
     */
    public String name;
    public String type;

    public FunnyResourceBean stage;

    public FunnyConfigBean config;
}
