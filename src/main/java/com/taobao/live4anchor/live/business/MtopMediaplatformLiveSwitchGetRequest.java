/*
 * Parameter holder for reading live switches, carrying switch keys and a key group as Strings next
 * to the API name, version and flags, which by default require both ecode and session.
 */
package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveSwitchGetRequest  implements IMTOPDataObject{
    // API name
    private String API_NAME = "mtop.mediaplatform.live.switch.get";
    // 版本号
    private String VERSION = "1.0";
    // 是否需要ECODE
    private boolean NEED_ECODE = true;
    // 是否需要session
    private boolean NEED_SESSION = true;

    /**
     * Held as a single String rather than a list; null until setSwitchKeys is called.
     */
    private String switchKeys = null;

    /**
     * Set independently of switchKeys; nothing here requires both to be filled, so either may stay
     * null.
     */
    private String keyGroup = null;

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

    public String getSwitchKeys() {
        return switchKeys;
    }

    public void setSwitchKeys(String switchKeys) {
        this.switchKeys = switchKeys;
    }

    public String getKeyGroup() {
        return keyGroup;
    }

    public void setKeyGroup(String keyGroup) {
        this.keyGroup = keyGroup;
    }

}
