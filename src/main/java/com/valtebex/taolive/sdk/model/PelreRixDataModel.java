package com.valtebex.taolive.sdk.model;

import com.valtebex.taolive.sdk.model.common.ChatRoomInfo;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

/** The current room's data: its video info or fandom info, its message room and the raw reply. */
public class PelreRixDataModel {
    public VideoInfo mVideoInfo;
    public FandomInfo mFandomInfo;
    public ChatRoomInfo mRoomInfo;
    public String mRawData;
}
