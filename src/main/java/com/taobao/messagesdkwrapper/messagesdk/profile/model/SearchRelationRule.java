/*
 * Describes a relation search request: a keyword, the list of biz types to search in, and which
 * page of results to fetch.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc: 搜索规则
 */
@Keep
public final class SearchRelationRule implements Serializable {

    public String keyword;
    public ArrayList<String> bizTypeList;
    /**
     * A rule from the no-argument constructor asks for currentPage 1 with pageSize 30. The full
     * constructor stores both numbers unchecked, so zero or negative values pass through as given,
     * and it keeps the passed bizTypeList reference.
     */
    public int currentPage = 1;
    public int pageSize = 30;

    public SearchRelationRule() {

    }

    public SearchRelationRule(String keyword, ArrayList<String> bizTypeList, int currentPage, int pageSize) {
        this.keyword = keyword;
        this.bizTypeList = bizTypeList;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    public String getKeyword() {
        return keyword;
    }

    public ArrayList<String> getBizTypeList() {
        return bizTypeList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String toString() {
        return "SearchRelationRule{" +
                "keyword=" + keyword + "," +
                "bizTypeList=" + bizTypeList + "," +
                "currentPage=" + currentPage + "," +
                "pageSize=" + pageSize +
                '}';
    }
}
