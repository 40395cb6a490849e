package com.taobao.gardelix.framework.mess;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data of the mess info reply: the room's anchor activity (its script page and where it shows)
 * and, per business ("auction", ...), the activities of that business.
 */
public class LiveDetailMessinfoResponseData implements INetDataObject {

    public ActivityInfo activity;

    public HashMap<String, ArrayList<ActivityInfo>> bizInfo;

    /** An activity: the page (scriptUrl) rendered as type ("h5" or "weex") at activityPosition. */
    public static class ActivityInfo implements INetDataObject {
        public String scriptUrl;
        public String type;
        public String activityPosition;
        public String onlyOneOpen;
        public String bizData;
    }
}
