package com.valtebex.taolive.sdk.model.common;

import java.io.Serializable;

/** One definition (quality) of a live stream with its play URLs. */
public class QualitySelectItem implements Serializable {
    public String name;
    public String definition;
    public String flvUrl;
    public String hlsUrl;
    public String h265Url;
    public String artpUrl;
    public String bfrtcUrl;
    public String rtcLiveUrl;
    public String wholeH265FlvUrl;
    public String wholeH265ArtpUrl;
    public String unit;
    public String unitType;
}
