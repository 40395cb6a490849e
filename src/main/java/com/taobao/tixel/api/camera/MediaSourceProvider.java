package com.taobao.tixel.api.camera;

import android.support.annotation.Nullable;

import com.taobao.taopai.media.MediaFormat;
import com.taobao.tixel.api.source.MediaSource;

/**
 * May have no media source, in which case it returns null.
 */
public interface MediaSourceProvider {
    @Nullable
    MediaSource<MediaFormat> getMediaSource();
}
