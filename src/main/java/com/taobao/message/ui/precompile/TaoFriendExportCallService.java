/*
 * Registers two named data calls with the shared call manager, one that fetches online status and
 * one that subscribes to it, so callers can reach them by name.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.bizfriend.online.RelationOnlineFetcherCall;
import com.taobao.message.bizfriend.online.RelationOnlineSubscribeCall;
import com.taobao.message.message_open_api.core.CallManager;

public class TaoFriendExportCallService {

    public static void register(){
        //在线中心
        CallManager.getInstance().register("dataAPI.online.get", 1, RelationOnlineFetcherCall.class);
        CallManager.getInstance().register("dataAPI.online.subscribe", 1, RelationOnlineSubscribeCall.class);
    }
}
