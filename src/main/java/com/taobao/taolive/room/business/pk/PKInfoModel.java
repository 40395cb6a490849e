/*
 * PK info model pairing the game DTO with the link info DTO.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKInfoModel implements INetDataObject {

    public PKGameModel bbLinkPkGameDTO;
    public PKBBLinkInfoModel bbLinkInfoDTO;
}
