package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * A page of messages and whether more can be loaded in that direction.
 */
@Keep
public class MessageResult implements Serializable {

    private List<Message> data;
    private boolean hasMore;

    public MessageResult() {
    }

    public List<Message> getData() {
        return data;
    }

    public void setData(List<Message> data) {
        this.data = data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
