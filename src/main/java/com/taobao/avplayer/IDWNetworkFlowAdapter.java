package com.taobao.avplayer;

/** The player's network-flow hook, as the player instance holds it; its callers call no member of it. */
public interface IDWNetworkFlowAdapter {
}
