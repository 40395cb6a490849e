/*
 * One video slot found in a template, exposed as a ParameterizedVideo. The finder fills the
 * template-side fields: sample path, start, default duration, animations, source producer,
 * playlist and tag. video, duration, thumbnailURL and the size fields are not set by the finder.
 * getPath and getDuration prefer those fields once video is present.
 */
package com.taobao.taopai.business.template.mlt.impl;

import android.support.annotation.Nullable;

import com.taobao.taopai.business.template.AnimationTemplateModel;
import com.taobao.taopai.business.template.ParameterizedVideo;
import com.taobao.taopai.business.template.mlt.MLTBasicProducerElement;
import com.taobao.taopai.business.template.mlt.MLTPlaylistElement;
import com.taobao.tixel.dom.v1.TrackGroup;

/**
 * 视频素材，对应于MLTBasicProducerElement中的单个视频与其参数
 */
public class VideoClip implements ParameterizedVideo {
    public String resourceVideo;

    /**
     * Start and default length are in seconds, converted with the document's frame rate.
     */
    public float defaultInPoint;

    public float defaultDuration;

    @Nullable
    public TrackGroup   animationParameterSetList;

    public AnimationTemplateModel[] animationList;

    public MLTBasicProducerElement  targetProducer;

    public MLTPlaylistElement   targetPlaylist;

    public String   tag;

    public String   video;

    public float   duration;

    public String thumbnailURL;

    public int videoWidth;

    public int videoHeight;

    @Override
    public String getSamplePath() {
        return resourceVideo;
    }

    @Override
    public String getPath() {
        return video;
    }

    /**
     * With video set, this returns the stored duration. Otherwise it uses the producer's frames at
     * a fixed 25 per second, ignoring the document's frameRate, so in 0 and out 100 give 4.0.
     */
    @Override
    public float getDuration() {
        float duration;
        if (null != video) {
            duration = this.duration;
        } else {
            duration = (targetProducer.out - targetProducer.in) / 25.0f;
        }
        return duration;
    }

    @Override
    public String getDescription() {
        // Needs targetPlaylist, which the finder sets only when the clip's direct parent is a
        // playlist; the same holds for getGuideImage.
        return this.targetPlaylist.getDescription();
    }

    @Override
    public String getGuideImage() {
        return this.targetPlaylist.getGuideImage();
    }

    @Override
    public int getWidth() {
        return videoWidth;
    }
    @Override
    public int getHeight() {
        return videoHeight;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public String getTitle() {
        // The title is the same playlist tag that getTag returns.
        return this.tag;
    }

    @Override
    public AnimationTemplateModel[] getAnimationList()
    {
        return animationList;
    }

    @Override
    public TrackGroup getAnimationParameterSetList()
    {
        return animationParameterSetList;
    }

}
