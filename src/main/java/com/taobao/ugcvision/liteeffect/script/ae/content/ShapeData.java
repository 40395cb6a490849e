package com.taobao.ugcvision.liteeffect.script.ae.content;

/**
 * The value of one shape keyframe (AnimatableShapeValue), shown as an android Path; no caller
 * reads its points.
 */
public class ShapeData {
}
