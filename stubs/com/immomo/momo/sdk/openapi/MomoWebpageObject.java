// Stand-in for the Momo share SDK's com.immomo.momo.sdk.openapi.MomoWebpageObject: a web page
// message (link, title, description, thumbnail).
package com.immomo.momo.sdk.openapi;

public class MomoWebpageObject {
    private String actionUrl;
    private String title;
    private String description;
    private byte[] thumbData;

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
