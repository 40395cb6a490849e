package com.taobao.message.container.dynamic.model;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.support.ComponentConfigurableInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A dynamic container page's configuration (JSON): its components, the configurable values bound
 * to the page params, its dynamic data (ext) and its tracking with the extra props of the page hit
 * (cntProps, urlProps, utProps).
 */
public class PageConfigProtocol implements Serializable {
    public List<ComponentInfo> components;
    public Map<String, ComponentConfigurableInfo> componentConfig;
    public String ext;
    public UserTrackInfoEx userTrack;

    public static class UserTrackInfoEx implements Serializable {
        public String pageName;
        public String spm;
        public Map<String, Object> cntProps;
        public Map<String, Object> urlProps;
        public Map<String, String> utProps;
    }
}
