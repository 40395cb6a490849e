/*
 * Decides whether a live item's group info marks an active stage. Server time from
 * UserAccountAdapter, or device time when no server-time adapter exists, must lie within
 * activityBegin and activityEnd inclusive. The status must also be 1 or 3.
 */
package com.taobao.taolive.room.utils;

import com.gardelix.adapter.UserAccountAdapter;
import com.valtebex.taolive.sdk.model.common.LiveItem;

public class StageGroupUtils {

    public static boolean isStageItem(LiveItem.Ext ext) {
        if (null == ext || null == ext.getGroupInfoObj()) {
            return false;
        }

        long serverTime = System.currentTimeMillis();
        if (UserAccountAdapter.getServerTimeAdapter() != null) {
            serverTime = UserAccountAdapter.getServerTimeAdapter().getServerTime();
        }
        return serverTime >= ext.getGroupInfoObj().activityBegin && serverTime <= ext.getGroupInfoObj().activityEnd &&
                (ext.getGroupInfoObj().status == 1
                        || ext.getGroupInfoObj().status == 3);
    }

}
