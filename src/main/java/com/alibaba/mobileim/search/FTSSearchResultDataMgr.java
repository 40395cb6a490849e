package com.alibaba.mobileim.search;

import java.util.List;

/** The result rows of the running search; dropped when the search view closes. */
public class FTSSearchResultDataMgr {

    private static final FTSSearchResultDataMgr instance = new FTSSearchResultDataMgr();

    private List<SearchResultData> resultList;

    public static FTSSearchResultDataMgr getInstance() {
        return instance;
    }

    public synchronized List<SearchResultData> getResultList() {
        return resultList;
    }

    public synchronized void setResultList(List<SearchResultData> resultList) {
        this.resultList = resultList;
    }

    public synchronized void clear() {
        resultList = null;
    }
}
