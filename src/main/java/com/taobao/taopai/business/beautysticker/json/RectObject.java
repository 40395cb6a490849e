package com.taobao.taopai.business.beautysticker.json;

import java.io.Serializable;

/** A rectangle in a sprite-sheet image, in pixels: its top-left corner and size. */
public class RectObject implements Serializable {
    public int x;
    public int y;
    public int w;
    public int h;
}
