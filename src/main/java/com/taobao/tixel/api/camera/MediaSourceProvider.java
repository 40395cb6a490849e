/*
 * Supplies an optional consumer of Orientation values, or null when there is none.
 */
package com.taobao.tixel.api.camera;

import android.support.annotation.Nullable;

import com.taobao.taopai.media.Orientation;
import com.taobao.tixel.api.function.ValueConsumer;

public interface MediaSourceProvider {
    @Nullable
    ValueConsumer<Orientation> getMediaSource();
}
