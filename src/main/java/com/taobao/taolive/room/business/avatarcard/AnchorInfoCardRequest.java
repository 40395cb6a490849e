/*
 * Request parameters for the anchor info card call; the public ids default to 0 and isFandom to
 * false until AnchorInfoCardBusiness.getInfo fills them.
 */
package com.taobao.taolive.room.business.avatarcard;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class AnchorInfoCardRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.new.anchor.info.card";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = true;

    public long anchorId = 0;

    public long liveId = 0;

    public boolean isFandom = false;
}
