/*
 * Declares a preview compositor's lifecycle: pause, resume and close, lookup of extensions by
 * class, a shard mask, and two deprecated members for frame size and composition access.
 */
package com.taobao.taopai.stage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.tixel.api.stage.Extension;

import java.io.Closeable;

/**
 * The class used to compose the preview stuff.
 */
public
interface Compositor extends Closeable {
    void onPause();

    void onResume();

    @Nullable
    <T extends Extension> T getExtension(@NonNull Class<T> clazz);

    void setShardMask(int shardMask);

    /**
     * Redeclared without IOException, so callers need not catch it.
     */
    void close();

    @Deprecated
    void setVideoFrame(int width, int height);

    @Deprecated
    Composition0 getComposition();
}
