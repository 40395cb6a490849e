/*
 * One batch of OnlineUserEvent entries for userId, with hasMore telling whether more exist.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import java.io.Serializable;
import java.util.List;

/**
 *  用户事件数据.
 */

public class OnlineUserEvents implements Serializable {
    public boolean hasMore;
    public String userId;

    public List<OnlineUserEvent> events;

}
