package com.taobao.taolive.room.business.mess;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Data of the room's live-detail "mess info" reply. PelreRixGlobals keeps its ad (alimama) part
 * for the media platform.
 */
public class LiveDetailMessinfoResponseData implements INetDataObject {

    /** The room's brand head banner; absent when the room has none. */
    public LiveHeadBanner liveHeadBanner;

    /** The viewer's level marks in this room (e.g. "fanLevel"). */
    public java.util.HashMap<String, String> visitorIdentity;

    public static class LiveHeadBanner implements INetDataObject {
        public String bkUrl;
        public String iconUrl;
    }

    /** The room's ad info; absent when the reply carries none. */
    public AlimamaInfo alimamaInfo;

    /** The room's ad info, kept as it came from the reply. */
    public static class AlimamaInfo implements INetDataObject {
        public String clickid;
        public String interactiveid;
    }
}
