package com.taobao.taolive.sdk.model;

/**
 * Callback a room page hands in with a studio message it sends through the room's data service
 * (PelreRixDataService.sendMessage, InteractBusiness.sendStudioMessage). No file in the tree states
 * its methods or implements it, so it names none.
 */
public interface ISendStudioMessageCallback {
}
