package com.taobao.message.container.dynamic.model;

import com.taobao.message.container.common.component.ComponentInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A page's configuration as the chat page configs write it (JSON): its tag and version, its
 * tracking (page name, spm) and its layers, each a component of the container.
 */
public class PageConfigInfo implements Serializable {
    public String pageTag;
    public int pageVersion;
    public UserTrackInfo userTrack;
    public List<ComponentInfo> layers;

    public static class UserTrackInfo implements Serializable {
        public String pageName;
        public String spm;
    }
}
