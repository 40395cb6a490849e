package com.taobao.avplayer.playercontrol.goodslist;

/**
 * Told when the viewer closes the goods list (or goes back to the video from it).
 */
public interface IDWGoodsListCallback {
    /** @param toNormal whether the player goes back to its normal state */
    void closeViewEvent(boolean toNormal);
}
