package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Queries one PK by pkId. Only VERSION has accessors; the API name is fixed.
 */
public class PKInfoRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.linklive.queryBbLinkPkGame";
    private String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;


    public String pkId;

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
