/*
 * Parameter holder for a location lookup: latitude, longitude, a search keyword and paging values,
 * next to the API name, version and ecode and session flags. Session is on and ecode off by
 * default. PoiRecommendBusiness.execute fills each of the five data fields from its arguments
 * before starting the request.
 */
package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PoiRecommendRequest implements IMTOPDataObject {

    // 是否需要session
    private boolean NEED_SESSION = true;
    private String API_NAME = "mtop.mediaplatform.lbs.location";

    // 版本号
    private String VERSION = "1.0";

    /**
     * setKeywords stores whatever it is given, null included, replacing this non-null default.
     */
    private String keywords = "";
    /**
     * Longs here, while execute takes ints and the response reports pageNo and maxPage as ints.
     */
    private long pageNo = 0;
    private long pageSize = 0;
    /**
     * Both coordinates are doubles left at 0 unless set, so an unset pair reads as 0, 0 and cannot
     * be told apart from a real position there.
     */
    private double lon = 0;
    private double lat = 0;
    // 是否需要ECODE
    private boolean NEED_ECODE = false;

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

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public long getPageNo() {
        return pageNo;
    }

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
