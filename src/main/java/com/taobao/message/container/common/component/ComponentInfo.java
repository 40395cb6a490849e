/*
 * Serializable description of a component: its name, business id and data, props, children,
 * extensions, exclusions, style, layer, full-screen flag and init delay, with structured parts
 * held as JSON text. The Builder collects props, children and extension names in fastjson objects
 * and serialises them to strings in build, so a built info holds only text for those parts.
 * Instances sort by zIndex and clone into a new instance with every field copied.
 */
package com.taobao.message.container.common.component;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ComponentInfo implements Serializable, Cloneable, Comparable<ComponentInfo>{
    /**
     * 组件标识
     */
    public String name;
    /**
     * 实体id
     */
    public String bizId;
    /**
     * 组件业务数据
     */
    public String bizData;
    /**
     * 组件属性
     */
    public String props;
    /**
     * 子节点
     */
    public String children;
    /**
     * 扩展内容
     */
    public String extensions;

    /**
     * 互斥扩展内容
     */
    public String exclusiveExtensions;

    /**
     * 组件样式
     */
    public String style;
    /**
     * 组件样式类型
     * @see StyleType
     */
    public String styleType;

    /**
     * 组件层级
     */
    @IntRange(from=0,to=9)
    public int zIndex = 1;

    /**
     * 组件是否为全屏模式
     */
    public Boolean fullScreen = null;

    /**
     * 延迟初始化时间
     */
    public long delayInitTime = 0;

    /**
     * Source-retention annotation that serves only as a holder of the style type strings referred
     * to by styleType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleType{
        String FLEXBOX = "flexbox";
        String ABSOLUTE = "absolute";
    }

    @Override
    public int compareTo(@NonNull ComponentInfo o) {
        // Sorts ascending by layer: zIndex 1 against 3 gives -2, so the lower layer sorts first,
        // and equal layers compare as 0.
        return zIndex - o.zIndex;
    }

    public ComponentInfo(){

    }

    /**
     * 数据拷贝
     * @return
     * @throws CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance instead of calling super.clone. All fields are strings, a
        // Boolean or primitives, so the copy shares only immutable values.
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.name = name;
        componentInfo.bizId = bizId;
        componentInfo.bizData = bizData;
        componentInfo.props = props;
        componentInfo.children = children;
        componentInfo.extensions = extensions;
        componentInfo.exclusiveExtensions = exclusiveExtensions;
        componentInfo.style = style;
        componentInfo.styleType = styleType;
        componentInfo.zIndex = zIndex;
        componentInfo.delayInitTime = delayInitTime;
        componentInfo.fullScreen = fullScreen;

        return componentInfo;
    }

    public static class Builder{
        public String name;
        public String bizId;
        public String bizData;
        /**
         * Collections start empty, so build yields "{}" or "[]" for parts never added to, never
         * null.
         */
        public JSONObject props = new JSONObject();
        public JSONArray children = new JSONArray();
        public JSONArray extensions = new JSONArray();
        public JSONArray exclusiveExtensions = new JSONArray();
        public String style;
        public String styleType;
        /**
         * IntRange is a lint hint only, and the zIndex setter stores any int.
         */
        @IntRange(from=0,to=9)
        public int zIndex = 1;
        /**
         * 组件是否为全屏模式
         */
        public Boolean fullScreen = null;
        /**
         * 延迟初始化时间
         */
        public long delayInitTime = 0;
        
        public Builder(){

        }

        public Builder name(String name){
            this.name = name;
            return this;
        }

        /**
         * 该组件对应的实体id
         * @param bizId
         * @return
         */
        public Builder bizId(@NonNull String bizId){
            this.bizId = bizId;
            return this;
        }

        /**
         * 业务数据
         * @param bizData
         * @return
         */
        public Builder bizData(String bizData){
            this.bizData = bizData;
            return this;
        }

        /**
         * 组件层级
         * @param zIndex
         * @return
         */
        public Builder zIndex(int zIndex){
            this.zIndex = zIndex;
            return this;
        }

        /**
         * 设置组件延迟加载时间
         * @param delayInitTime
         * @return
         */
        public Builder delayInitTime(long delayInitTime){
            this.delayInitTime = delayInitTime;
            return this;
        }

        /**
         * 全屏还是半屏
         * @param fullScreen true为全屏，false不是
         * @return
         */
        public Builder fullScreen(Boolean fullScreen){
            this.fullScreen = fullScreen;
            return this;
        }


        public Builder style(String style){
            this.style = style;
            return this;
        }

        public Builder styleType(String type){
            this.styleType = type;
            return this;
        }

        /**
         * A repeated key replaces its earlier value in the props object.
         */
        public Builder addProps(String key, Object value){
            props.put(key, value);
            return this;
        }

        /**
         * Adds the ComponentInfo object itself. fastjson serialises it into the children text only
         * when build runs, so changes made to it before build are included.
         */
        public Builder addChildren(ComponentInfo children){
            this.children.add(children);
            return this;
        }

        public Builder addExtension(String pluginName){
            this.extensions.add(pluginName);
            return this;
        }

        public Builder addExclusiveExtension(String pluginName) {
            this.exclusiveExtensions.add(pluginName);
            return this;
        }

        /**
         * Each call serialises the builder's current contents, so one builder can produce several
         * infos as it is changed between calls.
         */
        public ComponentInfo build(){
            ComponentInfo info = new ComponentInfo();
            info.name = name;
            info.bizId = bizId;
            info.bizData = bizData;
            info.style = style;
            info.styleType = styleType;
            info.fullScreen = fullScreen;
            info.delayInitTime = delayInitTime;
            info.zIndex = zIndex;
            info.props = props.toJSONString();
            info.children = children.toJSONString();
            info.extensions = extensions.toJSONString();
            info.exclusiveExtensions = exclusiveExtensions.toJSONString();
            return info;
        }
    }
}
