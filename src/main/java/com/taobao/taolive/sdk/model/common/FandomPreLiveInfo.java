package com.taobao.taolive.sdk.model.common;

import java.io.Serializable;

/**
 * A fandom room's upcoming live, the one PelreRixGlobals holds as the current fandom live.
 */
public class FandomPreLiveInfo implements Serializable {
    public String liveId;
    public int preItemCount;
    /** The pre-live clip's video; empty for a picture-only clip. */
    public String tidbitsUrl;
    /** The pre-live cover picture. */
    public String coverImg;
    /** Whether the viewer has booked this live. */
    public boolean userSubscribe;
    /** When the live starts, as text to show. */
    public String startTimeDesc;
}
