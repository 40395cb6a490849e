/*
 * The request object of the layout sync, read through its getters. The API name, version and the
 * ecode and session flags are fixed for every instance, since they have no setters. Callers set
 * groups, nameSpace and sdkVer before sending.
 */
package com.taobao.unit.center.mtop.sync;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop请求，按分组增量同步组件中心的layout
 */
public class MtopTaobaoAlimpBentleyLayoutSyncRequest implements IMTOPDataObject {
    /**
     * With no setters, every request built from this class targets the same API and version.
     */
    private String API_NAME = "mtop.taobao.alimp.bentley.layout.sync";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /** JSON object of group -> last synced timestamp */
    private String groups = null;
    /**
     * Stays null until setNameSpace is called.
     */
    private String nameSpace = null;
    /**
     * Stays 0 until setSdkVer is called.
     */
    private int sdkVer = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public int getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(int sdkVer) {
        this.sdkVer = sdkVer;
    }
}
