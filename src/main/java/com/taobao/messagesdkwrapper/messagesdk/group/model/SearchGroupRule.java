/*
 * Carries a group search's keyword, biz type filter and paging as plain fields with a getter and a
 * setter each.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model;

import android.support.annotation.Keep;

import java.util.List;
import java.io.Serializable;

/**
 * A group search: the keyword, the biz types to search and the page wanted.
 */
@Keep
public class SearchGroupRule implements Serializable {
    private String keyword;
    /**
     * Stored and returned as the same reference with no copy; a null list stays null.
     */
    private List<String> bizTypeList;
    /**
     * Both paging ints default to 0 when unset, and nothing here checks that they are positive or
     * in range.
     */
    private int currentPage;
    private int pageSize;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<String> getBizTypeList() {
        return bizTypeList;
    }

    public void setBizTypeList(List<String> bizTypeList) {
        this.bizTypeList = bizTypeList;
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
