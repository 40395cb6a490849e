/*
 * Describes the template-list call: its API name, its version, and the NEED_ECODE and NEED_SESSION
 * flags, which default to false and true. Each of these has a getter and a setter. appVersion is a
 * public field with no accessor.
 */
package com.taobao.taolive.room.dx;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class TemplateListRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.live.videolist.template.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * Unlike the other fields, it is public and has no getter or setter.
     */
    public String appVersion  ="20201112_liveroom" ;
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
