/*
 * Serializable pair of a tag string and the conversation code it belongs to, read and written
 * through plain getters and setters.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class TagInfo implements Serializable {

    public String getConversationCode() {
        return conversationCode;
    }

    public void setConversationCode(String conversationCode) {
        this.conversationCode = conversationCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private String tag;

    private String conversationCode;

    @Override
    public String toString() {
        // Prints the conversation code under the label cid, and prints the tag without quotes.
        return "TagInfo{" +
                "tag=" + tag +
                ", cid='" + conversationCode + '\'' +
                '}';
    }
}
