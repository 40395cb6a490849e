package com.alibaba.mobileim.search;

import com.alibaba.mobileim.gingko.model.contact.ISearchable;

/**
 * One row of the search list: a task's result item, or (searchable null) a section header, "more" or
 * online-search row whose text is the extra. Type 0 is a result item.
 */
public class SearchResultData {

    private final String searchTaskMark;
    private final ISearchable searchable;
    private int type;
    private String extra;
    private String searchKeyword;

    public SearchResultData(String searchTaskMark, ISearchable searchable) {
        this.searchTaskMark = searchTaskMark;
        this.searchable = searchable;
    }

    public String getSearchTaskMark() {
        return searchTaskMark;
    }

    public ISearchable getSearchable() {
        return searchable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
