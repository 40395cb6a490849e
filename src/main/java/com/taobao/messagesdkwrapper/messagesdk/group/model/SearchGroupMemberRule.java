/*
 * Carries a member search's keyword and paging as plain fields with a getter and a setter each.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A group member search: the keyword and the page wanted.
 */
@Keep
public class SearchGroupMemberRule implements Serializable {
    private String keyword;
    /**
     * Both paging ints default to 0 when unset; nothing here checks that they are positive or in
     * range.
     */
    private int currentPage;
    private int pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
