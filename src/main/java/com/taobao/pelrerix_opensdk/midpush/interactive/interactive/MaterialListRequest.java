/*
 * Request object for the template material list call. It holds the API name, the version, the
 * ecode and session flags, and paging and filter fields with defaults. It has only a no-argument
 * constructor, so callers change values through the setters.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.interactive;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MaterialListRequest implements IMTOPDataObject {

    /**
     * Same version 1.0 and the same ecode and session defaults (both off) as
     * MaterialCategoryListRequest, but a different API name.
     */
    private String API_NAME = "mtop.acp.taopai.template.material.list";
    private String VERSION = "1.0";
    //是否需要ecode
    private boolean NEED_ECODE = false;
    //是否需要session
    private boolean NEED_SESSION = false;

    /**
     * materialType
     */
    private long materialType = 100l;

    /**
     * pageSize
     */
    private long pageSize = 80l;

    /**
     * Defaults to 108001, unlike the 320003 template default of MaterialCategoryListRequest.
     */
    private long templateId = 108001;

    /**
     * Paging starts from page 1 by default, paired with a default pageSize of 80.
     */
    private long currentPage = 1l;

    /**
     * A numeric string here, while MaterialCategoryListRequest defaults bizLine to "taolive".
     */
    private String bizLine = "1";

    /**
     * Both categoryId and version default to 0, and in this class only their setters change them.
     */
    private long categoryId = 0;

    private int version = 0;


    public MaterialListRequest() {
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

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public long getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(long currentPage) {
        this.currentPage = currentPage;
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
