/*
 * Layout choice entry as returned in the layout config query: a display name, an icon and a config
 * JSON string. setConfig also parses that string into configDTO, so each time config is assigned
 * through the setter, including fastjson deserialization, configDTO is rebuilt. configDTO is left
 * out when the object is serialized back to JSON.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MultiLayoutData implements Serializable {

    private String config;
    private String name;
    private String icon;
    @JSONField(serialize = false)
    public ConfigDTO configDTO;

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
        // Parses the string each time it is called, so configDTO always reflects the latest config
        // passed here.
        this.configDTO = JSON.parseObject(config, ConfigDTO.class);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public static class ConfigDTO implements Serializable {

        public BackgroundDTO background;
        public String configId;
        /**
         * Boxed types stay null when the key is absent. supportDynamicLayout defaults to false
         * instead.
         */
        public Integer maxUsersCount;
        public Boolean autoHideEmptyRect;

        /**
         * Template name map, which LayoutTemplates.resolveTemplate reads through its "static" and
         * "degrade" keys.
         */
        public JSONObject templates;
        public Boolean supportDynamicLayout = false;

        public static class BackgroundDTO implements Serializable {
            public String bgColor = "";
            public String bgImage = "";
        }
    }
}
