package com.taobao.message.search.engine.module;

/**
 * One running search task: its keyword and condition, and whether it is still running (false once
 * cancelled).
 */
public class SearchTaskInfo {
    private String searchKey;
    private String searchCondition;
    private boolean status;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(String searchCondition) {
        this.searchCondition = searchCondition;
    }

    /** True while running, false when cancelled. */
    public void setStatus(boolean running) {
        this.status = running;
    }

    public boolean isRunning() {
        return status;
    }
}
