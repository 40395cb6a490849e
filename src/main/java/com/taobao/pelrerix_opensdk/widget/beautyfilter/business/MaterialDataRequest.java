/*
 * Parameters for the material-list call. It has a private API name, an API version and
 * ECODE/session flags with bean accessors, plus public query fields that the caller fills before
 * passing the object to MaterialDataBusiness.requestMaterialData.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MaterialDataRequest implements INetDataObject {
    private String API_NAME = "mtop.acp.taopai.template.material.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    public long templateId;
    public int materialType;
    public long categoryId;
    /**
     * This int version is a query field, separate from the VERSION string. It starts at 0,
     * pageSize at 50 and currentPage at 1, while templateId, materialType and categoryId default
     * to 0.
     */
    public int version = 0;
    public int pageSize = 50;
    public int currentPage = 1;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }
}
