package com.taobao.message.datasdk.ext.wx.model.base;

import com.taobao.message.datasdk.ext.wx.constant.WxEnum;

import java.util.List;
import java.util.Map;

public interface IMsg {

    /**
     * Attribute bit flags that may be combined with bitwise OR, for example 8 | 16 = 24.
     */
    int MSG_ATTR_NO_LAST_RCT = 16; //(1<<4)
    int MSG_ATTR_NO_READFLAG = 8; //(1<<3)
    int MSG_ATTR_NO_REMIND = 32; //(1<<5)

    /**
     * Matches the documented getDirection values, where -1 means not available.
     */
    int MSG_DIRECTION_SEND = 0;
    int MSG_DIRECTION_RECEIVE = 1;

    /**
     * msgId is unique local sequence id, it's owner service is msg service.
     * @return
     */
    long getMsgId();

    int getSubType();

    long getRealMsgId();

    /**
     * Time of the msg's created, only authorize, unit in second.
     * @return 0 is not available
     */
    long getTime();

    /**
     * Millisecond counterpart of getTime, in seconds; the two need not agree.
     */
    long getMillisecondTime();

    /**
     * Authorize's userId
     * @return
     */
    String getAuthorId();

    /**
     * 0 for send.
     * 1 for receive.
     *
     * @return -1 is not available
     */
    int getDirection();

    /**
     * Authorize's displayName
     * @return
     */
    String getAuthorName();

    /**
     * @return null is not available
     */
    String getContent();

    /**
     * 0 for not read, 1 for read
     * @return non negative
     */
    int getMsgReadStatus();

    /**
     * Free-form string key and value extension data.
     */
    Map<String, String> getMsgExtInfo();

    void setMsgReadStatus(int readStatus);

    /**
     * if subtype is a custom message type.
     *
     * @return -1 if message is not a custom one.
     */
    int getCustomMsgSubType();

    /**
     * get message security level
     *
     * @return return 0 if secure, or else...
     */
    int getSecurity();

    /**
     * get message security tips
     *
     * @return
     */
    List<String> getSecurityTips();

    /**
     * get msg send from.
     * @return 2 situation. "client" or "server"
     */
    String getFrom();

    WxEnum.MessageShowType getShowType();

    void setShowType(WxEnum.MessageShowType type);
}
