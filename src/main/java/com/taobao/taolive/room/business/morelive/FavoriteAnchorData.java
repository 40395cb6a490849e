/*
 * One favorite anchor entry in the slide-right response: account id and name, avatar image, jump
 * link and position.
 */
package com.taobao.taolive.room.business.morelive;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class FavoriteAnchorData implements INetDataObject {

    public String accountId;
    public String accountName;
    public String headImg;
    public String jumpUrl;
    public int pos;
}
