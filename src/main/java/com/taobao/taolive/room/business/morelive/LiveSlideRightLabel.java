/*
 * One label entry in the slide-right response's authLiveRoomList: description, name, icon and jump
 * link.
 */
package com.taobao.taolive.room.business.morelive;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class LiveSlideRightLabel implements INetDataObject {
    public String desc;
    public String name;
    public String iconUrl;
    public String jumpUrl;
}
