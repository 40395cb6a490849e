package com.taobao.ugcvision.liteeffect.script.ae;

/**
 * One glyph of a composition's fonts, kept by its code in the composition.
 */
public class FontCharacter {
}
