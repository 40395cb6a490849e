/*
 * Describes one video slot of a template: its size, duration, tag, the user-chosen path, and its
 * animations with their parameter tracks.
 */
package com.taobao.taopai.business.template;

import android.support.annotation.Nullable;

import com.taobao.tixel.dom.v1.TrackGroup;

public interface ParameterizedVideo {

    public static final int MODEL_FRAME_RATE = 25;

    float getDuration();

    int getWidth();
    int getHeight();

    @Deprecated
    String getTitle();

    String getTag();

    String getDescription();
    String getGuideImage();
    /**
     *
     * @return may be `null`
     */
    String getPath();

    String getSamplePath();

    /**
     * Index i here lines up with child i of the parameter-set track group.
     */
    AnimationTemplateModel[] getAnimationList();

    @Nullable
    TrackGroup getAnimationParameterSetList();

}
