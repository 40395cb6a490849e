package com.taobao.tixel.api.content;

/**
 * A parsed sticker package (StickerDocuments.parse, MaterialLoader.loadStickerPack): its
 * sticker.json with the sub-resources' images and sprite sheets resolved.
 */
public interface StickerDocument1 {
}
