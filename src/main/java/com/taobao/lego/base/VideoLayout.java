/*
 * Plain data holder for a composite video layout: a background color and size, a sub size, and a
 * list of rectangles, each with x, y, z, width, height and a uid.
 */
package com.taobao.lego.base;

import java.util.ArrayList;

public class VideoLayout {
    public int bg_color;
    public int bg_width;
    public int bg_height;
    public int sub_width;
    public int sub_height;

    public static class VideoRect {

        public int x;
        public int y;
        public int z;
        public int width;
        public int height;
        public String uid;

        public VideoRect(int x, int y, int z, int width, int height, String uid) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.width = width;
            this.height = height;
            this.uid = uid;
        }
    }

    /**
     * Not initialized here, so it stays null until assigned.
     */
    public ArrayList<VideoRect> desc;
}
