/*
 * Request object for the material category list call. It holds the API name, the version, the
 * ecode and session flags, and the query fields materialType, templateId and bizLine, each with a
 * default value and plain getters and setters.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.interactive;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MaterialCategoryListRequest implements IMTOPDataObject {

    /**
     * The defaults target version 1.0 with ecode and session off, and the setters can change any
     * of them for a single request.
     */
    private String API_NAME = "mtop.acp.taopai.material.category.list";
    private String VERSION = "1.0";
    //是否需要ecode
    private boolean NEED_ECODE = false;
    //是否需要session
    private boolean NEED_SESSION = false;

    /**
     * materialType
     */
    private long materialType = 100l;

    private long templateId = 320003l;

    /**
     * bizLine
     */
    private String bizLine = "taolive";

    /**
     * Keeps every default: materialType 100, templateId 320003 and bizLine "taolive".
     * MaterialCategoryLoader sends exactly this.
     */
    public MaterialCategoryListRequest() {
    }

    /**
     * Overrides only materialType and templateId. bizLine stays "taolive" and the API fields keep
     * their defaults.
     */
    public MaterialCategoryListRequest(long materialType,long templateId) {
        this.materialType = materialType;
        this.templateId = templateId;
    }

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

    public long getMaterialType() {
        return materialType;
    }

    public void setMaterialType(long materialType) {
        this.materialType = materialType;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }
}
