/*
 * Serializable payload for the LiveActualInteractive layer: a header background URL, an int poll
 * interval, an etag string and a list of notices, each with text, icon, item id, type, code and an
 * optional action that holds a link and two disable flags.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;
import java.util.List;

/**
 * LiveActualInteractive浮层Data
 */

public class LiveActualInteractiveData implements Serializable {
    public String headBgUrl;
    public int pollInterval;
    public List<LiveActualInteractiveMessage> notices;
    public String etag;
    public static class LiveActualInteractiveMessage implements Serializable {
        public String time;//消息发送时间
        public String text;//消息内容
        public String image;//消息图标
        public String itemId;//商品Id
        public LiveActualInteractiveAction action;//行为信息
        public String type;//消息类型
        public String code;
    }

    public static class LiveActualInteractiveAction implements Serializable {
        public String text;
        public String url;
        public boolean disabled;//是否禁用
        public boolean disabledAfterSuccess;//成功后是否禁用
    }
}
