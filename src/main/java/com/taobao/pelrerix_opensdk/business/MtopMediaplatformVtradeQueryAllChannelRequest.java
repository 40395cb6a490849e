/*
 * Request data object for the queryAllChannel API, carrying only the API name, the version and two
 * flags that start true. It implements INetDataObject rather than IMTOPDataObject.
 * ColumnListBusiness.queryAllChannels passes it to BaseNetworkBusiness.startRequest and parses the
 * reply as ColumnListResponse.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MtopMediaplatformVtradeQueryAllChannelRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.vtrade.queryAllChannel";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    public java.lang.String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(java.lang.String value) {
        this.API_NAME = value;
    }

    public java.lang.String getVERSION() {
        return VERSION;
    }

    public void setVERSION(java.lang.String value) {
        this.VERSION = value;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean value) {
        this.NEED_ECODE = value;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean value) {
        this.NEED_SESSION = value;
    }

}
