/*
 * Share config payload: business codes for share icons, an invite slogan and a boolean flag.
 */
package com.taobao.taolive.room.business.share;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.List;

public class GetLiveShareConfigResponseData implements INetDataObject {
    public List<String> shareIconBizCodes;
    public String shareInviteSlogan;
    public boolean wxShareAb;
}
