/*
 * Paged query for publishable items. type, catId, liveId, channelId, entryType and roomTypeId are
 * public and set directly. The search text, paging, start time and history flag are private with
 * getter and setter pairs. The API name, version and two flags use the same accessor pattern as
 * the other requests.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class ContentPublishItemListRequest implements INetDataObject {
    private String API_NAME = "mtop.taobao.content.ic.live.publish.item.list";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public int type;
    public String catId = "";
    public String liveId;
    /**
     * q and startTime start as null, whereas catId, isHistory and channelId start as empty
     * strings, so an unset search text and an unset filter reach the request with different
     * values.
     */
    private String q = null;
    /**
     * pageNo starts at 1 and pageSize at 20, so a new request asks for the first page of 20 items,
     * and callers raise pageNo through setPageNo to reach later pages.
     */
    private long pageNo = 1;
    private long pageSize = 20;
    private String startTime = null;
    private String isHistory = "";
    public String channelId = "";
    public int entryType = 1;
    public String roomTypeId = "0";

    public ContentPublishItemListRequest() {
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

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }
}
