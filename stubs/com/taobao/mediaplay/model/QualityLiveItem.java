// Stand-in for the media player SDK's stream quality model com.taobao.mediaplay.model.QualityLiveItem
// (outside code): the URLs of one quality, the fields its callers fill.
package com.taobao.mediaplay.model;

public class QualityLiveItem {
    public String name;
    public String definition;
    public String flvUrl;
    public String hlsUrl;
    public String h265Url;
    public String artpUrl;
    public String bfrtcUrl;
    public String replayUrl;
    public String videoUrl;
    public String wholeH265FlvUrl;
    public String wholeH265ArtpUrl;
    public String unit;
    public String unitType;
}
