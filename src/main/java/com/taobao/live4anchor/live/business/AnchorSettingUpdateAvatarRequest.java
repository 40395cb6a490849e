/*
 * Request object for the avatar update, combining the usual API name, version and flag metadata
 * with one public payload field.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class AnchorSettingUpdateAvatarRequest implements INetDataObject {
    /**
     * These defaults are mutable per instance. If a setter is called before
     * AnchorSettingAvatarUpdateTask.updateAvatar, the request goes to a different endpoint or
     * version.
     */
    private String API_NAME = "mtop.taobao.dreamweb.anchor.setting.update.avatar";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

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

    /**
     * This field is public and stays null until the caller assigns the new avatar value, before
     * handing the object to updateAvatar.
     */
    public String avatar;
}
