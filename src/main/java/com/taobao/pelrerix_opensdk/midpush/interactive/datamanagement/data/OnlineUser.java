/*
 * Serializable online user with two double scores, an unread flag and a fans level; choosed starts
 * false and status starts at -1 until they are assigned.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;

/**
 *  在线人数接口字段信息
 */

public class OnlineUser implements Serializable {

    public String id;
    public String nickname;
    public String avatar;
    public double algorithmScore;
    public double orderFactor;
    public boolean unread;
    public int fansLevel;
    public String tag;
    public boolean choosed = false;
    public int status  = -1;

}
