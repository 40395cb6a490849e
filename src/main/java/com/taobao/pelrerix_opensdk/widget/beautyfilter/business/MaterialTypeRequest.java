/*
 * Parameters for the material-category call. It mirrors the material-list request's API name,
 * version and ECODE/session flags with bean accessors, but carries only templateId and
 * materialType as query fields.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MaterialTypeRequest implements INetDataObject {
    private String API_NAME = "mtop.acp.taopai.material.category.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * Both default to 0 when unset; there are no category or paging fields here.
     */
    public long templateId;
    public int materialType;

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
