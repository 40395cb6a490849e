/*
 * PK game result: a map from a string key to a long score.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.Map;

public class PKGameResultModel implements INetDataObject {

    public Map<String, Long> score;
}
