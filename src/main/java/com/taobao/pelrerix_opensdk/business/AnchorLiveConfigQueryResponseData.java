package com.taobao.pelrerix_opensdk.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * The anchor's live settings: whether viewers may call in to link (1 = on), whether viewers'
 * nicks are hidden (1 = hidden), the comment control switch, and the home-page switches of
 * content-based anchors and the mobile "kandian" option.
 */
public class AnchorLiveConfigQueryResponseData implements INetDataObject {
    public int linkCallInStatus;
    public int hideNickStatus;
    public boolean commentControlSwitch;
    public boolean showContentBasedAnchors;
    public boolean kandianMobileOpt;
}
