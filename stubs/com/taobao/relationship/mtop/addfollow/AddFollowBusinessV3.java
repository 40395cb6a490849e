// Stand-in for the relationship SDK's add-follow server call (com.taobao.relationship.mtop.addfollow.AddFollowBusinessV3,
// outside code). No relationship server stands behind it: every request fails as a call without network does.
package com.taobao.relationship.mtop.addfollow;

import com.taobao.relationship.mtop.FollowBusinessCallBack;
import com.taobao.relationship.mtop.FollowReqContext;

import mtopsdk.mtop.domain.MtopResponse;

public class AddFollowBusinessV3 {
    private final FollowBusinessCallBack callBack;

    public AddFollowBusinessV3(FollowBusinessCallBack callBack) {
        this.callBack = callBack;
    }

    public void execute(FollowReqContext context) {
        if (callBack != null) {
            callBack.onBusFail(MtopResponse.NETWORK_ERROR, context.pubAccountId, context.accountType, null);
        }
    }
}
