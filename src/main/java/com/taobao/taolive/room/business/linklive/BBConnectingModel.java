package com.taobao.taolive.room.business.linklive;

import com.taobao.taolive.room.business.pk.PKGameStatusModel;

/**
 * An anchor-to-anchor link as the room reads it from the stream's SEI data: the other anchor and
 * room, the link status, the other picture's rect within the base size, and the PK state when the
 * link is a PK (null otherwise).
 */
public class BBConnectingModel {
    public String bizCode;
    public String linkId;
    public String bUserId;
    public String bRoomId;
    public int status;
    public int startX;
    public int startY;
    public int width;
    public int height;
    public int baseWidth;
    public int baseHeight;
    public PKGameStatusModel extend;
}
