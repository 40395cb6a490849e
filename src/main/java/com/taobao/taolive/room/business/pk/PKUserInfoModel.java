/*
 * PK participant: PK id and user id as longs, display name and level.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKUserInfoModel implements INetDataObject {

    public long pkId;
    public long userId;

    public String name;
    public int level;
}
