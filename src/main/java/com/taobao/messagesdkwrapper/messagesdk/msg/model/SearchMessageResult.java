/*
 * Wraps a list of SearchResultItem entries, each holding a SearchMessage. The list is null until
 * setData is called, and it is kept as passed rather than copied.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.util.List;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import java.io.Serializable;

/**
 * One page of message search hits.
 */
@Keep
public class SearchMessageResult implements Serializable {
    private List<SearchResultItem<SearchMessage>> data;

    public List<SearchResultItem<SearchMessage>> getData() {
        return data;
    }

    public void setData(List<SearchResultItem<SearchMessage>> data) {
        this.data = data;
    }
}
