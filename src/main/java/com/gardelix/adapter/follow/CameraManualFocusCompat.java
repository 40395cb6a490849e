package com.gardelix.adapter.follow;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * The host's follow business factory, registered in UserAccountAdapter; without one the room uses
 * its default TBFollowBusiness.
 */
public interface CameraManualFocusCompat {
    BasePreStat createFollowBusiness(INetworkListener listener);
}
