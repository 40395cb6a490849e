/*
 * Serializable extension data of a like message, naming the source message, its author and the
 * liker; srcMsgType and tarId default to empty and tag to MERGE.
 */
package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;

public class Ext implements Serializable {

    //源消息id
    public String srcMsgId;

    //消息类型
    public String srcMsgType = "";

    //源消息的作者ID
    public String srcMsgUserId;

    //源消息的作者名称
    public String srcMsgUserName;

    //点赞者ID
    public String likeUserId;

    //点赞者名称
    public String likeUserName;

    //渲染模板
    public String tag = "MERGE";

    public String tarId = "";

    public String mergeDataObject;
}
