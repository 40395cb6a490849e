package com.taobao.tao.msgcenter;

import android.net.Uri;

/**
 * The message centre's content provider contract (authority "com.taobao.tao.msgcenter", the one
 * FriendListData applies its batches to): the friend table, whose rows a user id path appended to
 * CONTENT_URI addresses.
 */
public class MsgContract {
    public static final String AUTHORITY = "com.taobao.tao.msgcenter";

    public static class Friend {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/friend");
    }
}
