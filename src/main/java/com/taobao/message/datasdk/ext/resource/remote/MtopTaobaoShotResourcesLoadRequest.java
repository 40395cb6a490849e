package com.taobao.message.datasdk.ext.resource.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Loads the message pages' resource positions: the locations asked for (a JSON list), the page
 * type (data source) and the page's route config (JSON). The API name follows the request class
 * names of the kit (Mtop + the API's dotted name); its version is the kit's usual 1.0.
 */
public class MtopTaobaoShotResourcesLoadRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.shot.resources.load";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String locations = null;
    private String pageType = null;
    private String pageRouteConfig = null;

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

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getPageRouteConfig() {
        return pageRouteConfig;
    }

    public void setPageRouteConfig(String pageRouteConfig) {
        this.pageRouteConfig = pageRouteConfig;
    }
}
