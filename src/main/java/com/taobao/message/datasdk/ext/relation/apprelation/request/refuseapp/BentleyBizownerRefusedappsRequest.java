package com.taobao.message.datasdk.ext.relation.apprelation.request.refuseapp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Lists the apps the account refused in one channel (the group type). The API name is the class
 * name's dotted form; version 1.0.
 */
public class BentleyBizownerRefusedappsRequest implements IMTOPDataObject {
    private String API_NAME = "bentley.bizowner.refusedapps";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private long namespace = 0;
    private String channel = null;

    public void setNamespace(long namespace) {
        this.namespace = namespace;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
