/*
 * PK game settings: time-out, score and type, with prepare time and action limit kept as strings.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKGameConfig implements INetDataObject {

    public int timeOut;
    public int score;
    public String type;
    public String prepareTime;
    public String actionLimit;

}
