/*
 * Holds an image size with an orientation code and reports the displayed size: codes 5 to 8 swap
 * width and height, while 1 to 4 and any other code keep them.
 */
package com.taobao.taopai.media;

public class Orientation {

    public int width;
    public int height;
    public int scale;
    /**
     * Defaults to 1, which keeps width and height as stored.
     */
    public int rotation = 1;

    public int getDisplayWidth()
    {
        // orientations 5 to 8 swap width and height
        switch (this.rotation) {
            case 5:
            case 6:
            case 7:
            case 8:
                return this.height;
            case 1:
            case 2:
            case 3:
            case 4:
                return this.width;
        }

        return this.width;
    }

    public int getDisplayHeight()
    {
        switch (this.rotation) {
            case 5:
            case 6:
            case 7:
            case 8:
                return this.width;
            case 1:
            case 2:
            case 3:
            case 4:
                return this.height;
        }

        return this.height;
    }
}
