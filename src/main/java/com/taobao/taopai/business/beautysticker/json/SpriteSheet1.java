package com.taobao.taopai.business.beautysticker.json;

import java.io.Serializable;

/**
 * A sprite-sheet index file: the frames cut from the sheet image, in play order, and the sheet's
 * size (meta.size).
 */
public class SpriteSheet1 implements Serializable {
    public FrameInfo1[] frames;
    public Meta meta;

    public static class Meta implements Serializable {
        public Size size;
    }

    public static class Size implements Serializable {
        public int w;
        public int h;
    }
}
