/*
 * Carries the parameters of a single card layout lookup: a default API name and version, two flags
 * that default to false, and the cardId and optional version that requestUnitCenterLayoutInfo
 * fills in. Every field is private with a public getter and setter, and the object is passed as an
 * IMTOPDataObject to CMRemoteBusiness.build.
 */
package com.taobao.unit.center.mtop.info;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop请求，获取组件中心某个卡片信息
 *
 */
public class MtopTaobaoAlimpBentleyLayoutInfoRequest implements IMTOPDataObject {
    /**
     * api名字
     */
    private String API_NAME = "mtop.taobao.alimp.bentley.layout.info";
    /**
     * api版本
     */
    private String VERSION = "1.0";
    /**
     * 需要生成ecode，做登录mtop
     */
    private boolean NEED_ECODE = false;
    /**
     * 需要sid验证登录态
     */
    private boolean NEED_SESSION = false;
    /**
     * 组件id
     */
    private String cardId = null;
    /**
     * 组件版本
     */
    private String version = null;

    /**
     * The defaults name the remote API and its version, and the setters let a single instance
     * override them.
     */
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

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The sender calls this only for a non-empty version, so the field stays null otherwise.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
