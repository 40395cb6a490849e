/*
 * Serializable top message parsed by TopMessageController with fastjson, which reads
 * showInMainWindow, insertToComments, nickname, text and type, and hands the whole object to the
 * view for styling.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;

public class OnlineTopMessageData implements Serializable {
    public boolean showInMainWindow;
    public String type; // 消息类型
    public int messageSubType;
    public String nickname;
    public String text;
    public String tag;
    public String avatar;
    public String icon; //icon图像url
    public String backgroundColor; //配置安卓背景色颜色
    public int priority;
    public boolean insertToComments; //是否评论插入评论列表
}
