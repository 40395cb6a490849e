package com.taobao.taopai.business.beautysticker;

import com.taobao.tixel.api.content.StickerDocument1;

/**
 * The document JsonParse hands on when a sticker package can't be parsed: it has no images to
 * prefetch.
 */
public class StickerEmptyDocument implements StickerDocument1 {
}
