/*
 * Serializable response for the online-user list: the user count, polling settings, OnlineUser
 * entries with onlineUserListMaxCount beside them, an action with url, text, desc and image, and
 * assets holding fans-level icons and an unread icon.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;
import java.util.List;

/**
 *  在线人数接口字段信息
 */

public class OnlineData implements Serializable {

    public int onlineUserCount;
    public String downgradeMessage;
    public boolean poll;
    public int pollInterval;
    public String checkedUserId;
    public String tag;
    public OnlineAction action;
    public List<OnlineUser> users;
    public int onlineUserListMaxCount;
    public OnlineAssets assets;

    public static class OnlineAction implements Serializable {
        public String url;
        public String text;
        public String desc;
        public String image;
    }

    public static class OnlineAssets implements Serializable {
        public String[] fansLevelIcons;
        public String unreadIcon;
    }

}
