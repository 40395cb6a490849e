package com.taobao.taolive.room.business.account.followguang;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Whether the user follows the account asked about.
 */
public class MtopTaobaoSocialFollowGuangGetResponseData implements INetDataObject {
    public boolean follow;
}
