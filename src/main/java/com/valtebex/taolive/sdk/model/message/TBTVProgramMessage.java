package com.valtebex.taolive.sdk.model.message;

import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.io.Serializable;

/** The TV-program room switched program; inTime false marks an outdated switch. */
public class TBTVProgramMessage implements Serializable {
    public boolean inTime;
    public VideoInfo liveDO;
}
