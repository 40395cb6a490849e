/*
 * Holds a list of notify messages and an int interval, typed as an mtopsdk data object.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import com.taobao.gardelix.framework.message.LiveNotifyMessage;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PollMsgInfo implements IMTOPDataObject {
    public List<LiveNotifyMessage> messageList;
    public int interval;
}
