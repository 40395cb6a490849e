package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * A page of messages and whether more can be loaded in that direction.
 */
@Keep
public class MessageResult<T> implements Serializable {

    private List<T> data;
    private boolean hasMore;

    public MessageResult() {
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
