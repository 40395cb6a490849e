/*
 * Serializable single user event with a nested title made of text and image, a String time beside
 * a long startTime, and a messageId.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;

/**
 *  用户事件数据.
 */

public class OnlineUserEvent implements Serializable {

    public OnlineTitle title;
    public String type;
    public String text;
    public String image;
    public String time;
    public String messageId;
    public long startTime;
    public String userId;


    public static class OnlineTitle implements  Serializable{
        public String text;
        public String image;
    }
}
