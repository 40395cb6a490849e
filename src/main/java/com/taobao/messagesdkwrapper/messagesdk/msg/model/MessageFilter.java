/*
 * Collects int message types in a list that starts empty; addMsgType appends, duplicates included,
 * and setMsgTypes replaces the whole list.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import java.util.ArrayList;
import java.util.List;

public class MessageFilter {
    private List<Integer> msgTypes = new ArrayList<>();

    public void addMsgType(int msgType) {
        msgTypes.add(msgType);
    }

    public void setMsgTypes(List<Integer> msgTypes) {
        this.msgTypes = msgTypes;
    }
}
