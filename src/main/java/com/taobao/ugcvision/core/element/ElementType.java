package com.taobao.ugcvision.core.element;

/**
 * What a script model stands for on the timeline: a sound, a picture, a video, a text, a shape, or
 * a video used as the mask of another layer.
 */
public enum ElementType {
    AUDIO,
    IMAGE,
    VIDEO,
    TEXT,
    SHAPE,
    VIDEO_MASK
}
