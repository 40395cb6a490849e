package com.taobao.message.zhouyi.databinding.event;

/** Posted on a view model's bus when its data failed to load. */
public class DataErrorEvent {
    private final String errCode;
    private final String errDescription;

    public DataErrorEvent(String errCode, String errDescription) {
        this.errCode = errCode;
        this.errDescription = errDescription;
    }
}
