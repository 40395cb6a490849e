package com.taobao.message.datasdk.ext.relation;

import java.util.List;

/**
 * A page of a relation listing: the biz types to list and the page wanted.
 */
public class RelationCursor {
    private List<String> bizTypeList;
    private int currentPage;
    private int pageSize;

    public void setBizTypeList(List<String> bizTypeList) {
        this.bizTypeList = bizTypeList;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
