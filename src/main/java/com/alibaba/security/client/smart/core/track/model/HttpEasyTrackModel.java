package com.alibaba.security.client.smart.core.track.model;

import java.io.Serializable;

/** Body of a track upload: the buffered tracking lines (as a JSON list) and the SDK version. */
public class HttpEasyTrackModel implements Serializable {
    private String contentData;
    private String sdkVersion;

    public String getContentData() { return contentData; }

    public void setContentData(String contentData) { this.contentData = contentData; }

    public String getSdkVersion() { return sdkVersion; }

    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
}
