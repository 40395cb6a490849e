/*
 * Request for mtop.mediaplatform.linklive.queryBbLinkPkGame, version 1.0, keyed by pkId;
 * PKInfoBusiness.getPKInfo builds and sends it.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKInfoRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.linklive.queryBbLinkPkGame";
    private String VERSION = "1.0";

    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String pkId;

    public PKInfoRequest() {
    }
}
