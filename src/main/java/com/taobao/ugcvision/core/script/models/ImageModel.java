package com.taobao.ugcvision.core.script.models;

/** A picture of the script. */
public class ImageModel extends MediaModel {

    public ImageModel() {
    }

    public ImageModel(float frameRate) {
        super(frameRate);
    }
}
