package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What the message SDK's full-text search indexes for one message: its searchable text and the
 * kind of content it is ("Goods", or "" for plain text).
 */
@Keep
public class SearchMessageInfo implements Serializable {

    private String searchContent;
    private String searchType;

    public SearchMessageInfo() {
    }

    public SearchMessageInfo(String searchContent, String searchType) {
        this.searchContent = searchContent;
        this.searchType = searchType;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public String getSearchType() {
        return searchType;
    }
}
