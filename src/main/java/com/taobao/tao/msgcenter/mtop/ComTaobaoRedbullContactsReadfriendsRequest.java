package com.taobao.tao.msgcenter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of the user's friend list (FriendListData): pageStart is 1-based, pageCount the page
 * size. The API name follows the class name; its version is not in the tree (1.0 as its sibling
 * getrealname).
 */
public class ComTaobaoRedbullContactsReadfriendsRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.redbull.contacts.readfriends";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private long pageStart;
    private long pageCount;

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

    public long getPageStart() {
        return pageStart;
    }

    public void setPageStart(long pageStart) {
        this.pageStart = pageStart;
    }

    public long getPageCount() {
        return pageCount;
    }

    public void setPageCount(long pageCount) {
        this.pageCount = pageCount;
    }
}
