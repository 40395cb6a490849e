package com.taobao.ugcvision.liteeffect.script.ae;

/**
 * A font of a composition's text layers, kept by name in the composition.
 */
public class Font {
}
