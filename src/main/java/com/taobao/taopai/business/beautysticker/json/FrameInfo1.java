package com.taobao.taopai.business.beautysticker.json;

import java.io.Serializable;

/** One frame of a sprite sheet: where it sits in the sheet image, and how long it shows (seconds). */
public class FrameInfo1 implements Serializable {
    public RectObject frame;
    public float duration;
}
