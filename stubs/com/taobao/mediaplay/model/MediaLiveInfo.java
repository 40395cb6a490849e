// Stand-in for the media player SDK's live stream model com.taobao.mediaplay.model.MediaLiveInfo
// (outside code): the fields its callers fill.
package com.taobao.mediaplay.model;

import java.util.ArrayList;

public class MediaLiveInfo {
    public boolean h265;
    public boolean rateAdapte;
    public boolean edgePcdn;
    public String mediaConfig;
    public String anchorId;
    public String liveId;
    public String mediaSourceType;
    public ArrayList<QualityLiveItem> liveUrlList;
}
