/*
 * Pairs an OfficialMenuEventHeader with a generically typed body, and renders the pair either as
 * readable text through toString or as JSON through fastjson.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

@Keep
public class OfficialMenuEventMessage<TYPE, FORMAT, LAYOUT> implements Serializable {
    private static final long serialVersionUID = 1L;
    public OfficialMenuEventHeader header;
    public OfficialMenuEventBody<TYPE, FORMAT, LAYOUT> body;

    public OfficialMenuEventMessage() {
    }

    public String toString() {
        return "Message{header=" + this.header + ", body=" + this.body + '}';
    }

    /**
     * Hands this whole object to fastjson's JSON.toJSONString, so the public header and body
     * fields and their contents make up the output.
     */
    public String toJsonString() {
       return JSON.toJSONString(this);
    }
}
