/*
 * Request data object for the lbs.location API, filled by PoiRecommendBusiness.queryPoiRecommend
 * and sent through BaseNetworkBusiness. It needs a session but sets NEED_ECODE false, unlike most
 * of the other request objects here.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PoiRecommendRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.lbs.location";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = true;

    /**
     * Starts as an empty string rather than null, but setKeywords accepts null without a check.
     */
    private String keywords = "";

    /**
     * Paging is held as long, while PoiRecommendBusiness supplies ints and
     * PoiRecommendResponseData reports pageNo and maxPage as ints.
     */
    private long pageNo = 0;

    private long pageSize = 0;

    /**
     * Coordinates are doubles here but come back as strings in PoiRecommendResponseData. Both
     * default to 0.0, which is itself a valid point, so an unset coordinate cannot be told from a
     * set one.
     */
    private double lon = 0;

    private double lat = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String value) {
        this.API_NAME = value;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String value) {
        this.VERSION = value;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean value) {
        this.NEED_ECODE = value;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean value) {
        this.NEED_SESSION = value;
    }

    public void setKeywords(String value) {
        this.keywords = value;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public void setPageNo(long value) {
        this.pageNo = value;
    }

    public long getPageNo() {
        return this.pageNo;
    }

    public void setPageSize(long value) {
        this.pageSize = value;
    }

    public long getPageSize() {
        return this.pageSize;
    }

    public void setLon(double value) {
        this.lon = value;
    }

    public double getLon() {
        return this.lon;
    }

    public void setLat(double value) {
        this.lat = value;
    }

    public double getLat() {
        return this.lat;
    }

}
