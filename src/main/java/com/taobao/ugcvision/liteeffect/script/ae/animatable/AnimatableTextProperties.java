package com.taobao.ugcvision.liteeffect.script.ae.animatable;

/**
 * The animated text properties of a text layer, which the lite effect engine keeps but does not
 * animate.
 */
public class AnimatableTextProperties {
}
