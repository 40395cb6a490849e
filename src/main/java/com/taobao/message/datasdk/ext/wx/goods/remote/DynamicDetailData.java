package com.taobao.message.datasdk.ext.wx.goods.remote;

import java.io.Serializable;

/**
 * One entry of the detail response's apiStack: its value is the JSON of the item's dynamic
 * detail (DynamicDetailValue: price, item, consumer protection).
 */
public class DynamicDetailData implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
