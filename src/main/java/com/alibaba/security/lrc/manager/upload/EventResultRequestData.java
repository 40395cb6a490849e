/*
 * Holds an event result report on top of the Context-based request model. It carries an integer
 * type, the numeric live id and a data string, each public with a getter and setter.
 */
package com.alibaba.security.lrc.manager.upload;

import android.content.Context;

import com.alibaba.security.client.smart.core.model.BaseRequestModel;

/**
 * 事件结果请求的数据
 *
 */
public class EventResultRequestData extends BaseRequestModel {

    /**
     * Zero until setType is called.
     */
    public int type;
    public long liveNumId;
    public String data;

    public EventResultRequestData(Context context) {
        super(context);
    }

    public int getType() {
        return type;
    }

    public long getLiveNumId() {
        return liveNumId;
    }

    public String getData() {
        return data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLiveNumId(long liveNumId) {
        this.liveNumId = liveNumId;
    }

    public void setData(String data) {
        this.data = data;
    }
}
