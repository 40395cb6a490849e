package com.taobao.ugcvision.liteeffect.script.ae.content;

/**
 * The value of one gradient keyframe (AnimatableGradientColorValue); no caller reads its stops.
 */
public class GradientColor {
}
