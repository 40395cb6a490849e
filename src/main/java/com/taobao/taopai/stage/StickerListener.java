package com.taobao.taopai.stage;

/**
 * Listener for the race compositor's sticker loads. The compositor only tests whether one is set
 * (nothing sets one), so it has no members.
 */
public interface StickerListener {
}
