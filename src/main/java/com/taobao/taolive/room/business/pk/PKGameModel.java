/*
 * One PK game as carried inside PKInfoModel: ids, name, both sides' topics, load and notice links,
 * config and status strings, and the result.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKGameModel implements INetDataObject {

    public String id;
    public String liveLinkId;
    public String name;
    public String gameType;
    public String callerTopic;
    public String calleeTopic;
    public String loadUrl;
    public String noticeUrl;
    public String notice;
    /**
     * The config arrives as a string here, not as a PKGameConfig object.
     */
    public String gameConfig;
    public String gameStatus;
    public PKGameResultModel gameResult;

}
