// Stand-in for the relationship SDK's follow result callback (com.taobao.relationship.mtop.FollowBusinessCallBack, outside code).
package com.taobao.relationship.mtop;

import java.util.HashMap;

public interface FollowBusinessCallBack {
    void onBusSuccess(String action, long accountId, long accountType, HashMap<String, Object> map);

    void onBusFail(String errorType, long accountId, long accountType, HashMap<String, Object> map);
}
