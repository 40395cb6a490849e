/*
 * Data object for a link connection. It holds the link id, biz code and status, b-prefixed room,
 * user and game-support fields, and a PKGameStatusModel in extend. It also carries ArtcVideoLayout
 * objects plus integer size and offset values for layout.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import com.taobao.artc.api.ArtcVideoLayout;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ConnectingModel implements IMTOPDataObject {
    public String from;
    public int status;
    public String bizCode;
    public String linkId;
    public String bRoomId;
    public String bUserId;
    public String bAvatar;
    public String bNick;
    public boolean bGameSupport;
    public int bRaceVersion;
    public PKGameStatusModel extend;

    public ArtcVideoLayout pushLayout;
    public ArtcVideoLayout previewLayout;
    public int baseWidth;
    public int baseHeight;
    public int startX;
    public int startY;
    public int width;
    public int height;
}
