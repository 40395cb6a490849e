package com.alibaba.mobileim.search.task;

/** What a search task searches for. */
public class SearchParam {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
