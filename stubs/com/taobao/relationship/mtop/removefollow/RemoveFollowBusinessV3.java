// Stand-in for the relationship SDK's remove-follow server call (com.taobao.relationship.mtop.removefollow.RemoveFollowBusinessV3,
// outside code). No relationship server stands behind it: every request fails as a call without network does.
package com.taobao.relationship.mtop.removefollow;

import com.taobao.relationship.mtop.FollowBusinessCallBack;
import com.taobao.relationship.mtop.FollowReqContext;

import mtopsdk.mtop.domain.MtopResponse;

public class RemoveFollowBusinessV3 {
    private final FollowBusinessCallBack callBack;

    public RemoveFollowBusinessV3(FollowBusinessCallBack callBack) {
        this.callBack = callBack;
    }

    public void execute(FollowReqContext context) {
        if (callBack != null) {
            callBack.onBusFail(MtopResponse.NETWORK_ERROR, context.pubAccountId, context.accountType, null);
        }
    }
}
