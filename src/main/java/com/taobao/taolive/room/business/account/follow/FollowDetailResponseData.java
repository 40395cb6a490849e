package com.taobao.taolive.room.business.account.follow;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Whether the user follows the account asked about.
 */
public class FollowDetailResponseData implements INetDataObject {
    public boolean follow;
}
