package com.taobao.ugcvision.core.script.models;

import com.taobao.ugcvision.core.loader.IMaterialLoader;

/**
 * A picture or video of the script: where its file is (src and its kind), how it is scaled, its
 * frame rate and start offset, and whether its media is already loaded.
 */
public class MediaModel extends VisualBaseModel {
    public String src;
    public IMaterialLoader.SrcType srcType = IMaterialLoader.SrcType.FILE;
    public boolean isVideo;
    /** Set when the media was handed in already, so the material loader skips it. */
    public boolean ignoreResLoad;
    public float frameRate;
    /** Where playback starts in the file, in milliseconds. */
    public long seekTime;
    public boolean isAlphaVideo;
    public ScaleType mScaleType;

    public MediaModel() {
    }

    /**
     * The template's scale type name, in either spelling ("centerCrop" or "CENTER_CROP"); an
     * unknown or missing name leaves no scale type.
     */
    public void setScaleType(String scaleType) {
        mScaleType = null;
        for (ScaleType type : ScaleType.values()) {
            if (scaleType != null && type.name().replace("_", "").equalsIgnoreCase(scaleType.replace("_", ""))) {
                mScaleType = type;
            }
        }
    }

    public MediaModel(float frameRate) {
        this.frameRate = frameRate;
    }

    public enum ScaleType {
        CENTER_CROP,
        CENTER_INSIDE,
        FIT_CENTER_WITH_BLUR_BG
    }
}
