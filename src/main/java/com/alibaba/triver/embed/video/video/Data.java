/*
 * Holds a number of seconds and an image name; only the name can be read back.
 */
package com.alibaba.triver.embed.video.video;

public class Data {
    private int seconds;
    private String imageName;

    public Data(int seconds, String imageName) {
        this.seconds = seconds;
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }
}
