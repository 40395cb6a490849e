/*
 * The API_NAME, VERSION, NEED_ECODE and NEED_SESSION fields describe the MTOP call itself. The
 * remaining fields carry the report's values, which MusicReportBusiness copies from
 * MusicReportParams before it starts the request. Any field it does not set keeps its default of 0
 * or null.
 */
package com.taobao.taopai.material.request.musicreport;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 音乐事件上报请求
 */
public class MusicReportRequest implements IMTOPDataObject {

    /**
     * These descriptor fields are instance fields with setters, so one request object could be
     * pointed at another API name or version.
     */
    private String API_NAME = "mtop.alibaba.tspeditor.material.music.report";
    private String VERSION = "1.0";
    //是否需要ecode
    private boolean NEED_ECODE = true;
    //是否需要session
    private boolean NEED_SESSION = true;

    /**
     * MusicReportParams holds vendorType and clientVer sources as other types; an int vendorType
     * widens to long without loss when copied here.
     */
    private long vendorType = 0;
    private String bizScene = null;
    private long clientVer = 0;
    /**
     * The id parameter receives the music id from MusicReportParams.getMusicId.
     */
    private String id = null;
    private String bizLine = null;
    /**
     * JSON 格式字符串，事件编码对应时间戳（秒）
     */
    private String events = null;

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

    public long getVendorType() {
        return vendorType;
    }

    public void setVendorType(long vendorType) {
        this.vendorType = vendorType;
    }

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public long getClientVer() {
        return clientVer;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }
}
