package com.taobao.avplayer.playercontrol.goodslist;

/**
 * The controller of the player's goods list, handed to the host's add-to-cart handler with the
 * context (callers pass null when no list controller is showing).
 */
public class DWGoodsListController {
}
