package com.taobao.message.datasdk.ext.wx.casc;

/**
 * A casc answer of a site app: the data the server service sent back.
 */
public class CascRspSiteApp {
    private String rspData;

    public CascRspSiteApp(String rspData) {
        this.rspData = rspData;
    }

    public String getRspData() {
        return rspData;
    }
}
