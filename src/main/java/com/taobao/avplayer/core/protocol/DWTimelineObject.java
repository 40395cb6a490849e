package com.taobao.avplayer.core.protocol;

import com.taobao.avplayer.core.IDWObject;

import org.json.JSONObject;

/**
 * One object placed on the video's timeline (e.g. the ad shown at begin, pause or end), read from
 * its JSON.
 */
public class DWTimelineObject implements IDWObject {

    private JSONObject mData;

    public DWTimelineObject(JSONObject data) {
        mData = data;
    }
}
