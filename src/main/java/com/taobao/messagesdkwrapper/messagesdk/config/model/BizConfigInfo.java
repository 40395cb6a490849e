package com.taobao.messagesdkwrapper.messagesdk.config.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One business configuration as the config manager returns it: its data is a JSON text.
 */
@Keep
public class BizConfigInfo implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
