/*
 * Holds the three parts of an event message, each of any type, which fastjson writes under
 * typeData, formatData and layoutData; sendOfficialMenuEvent passes its event data through a
 * builder into such parts.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public class OfficialMenuEventBody<TYPE, FORMAT, LAYOUT> implements Serializable {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "typeData")
    public TYPE type;

    @JSONField(name = "formatData")
    public FORMAT format;

    @JSONField(name = "layoutData")
    public LAYOUT layout;

    @Override
    public String toString() {
        return "Body{" +
                "type=" + type +
                ", format=" + format +
                ", layout=" + layout +
                '}';
    }
}
