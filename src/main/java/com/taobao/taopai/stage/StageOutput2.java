package com.taobao.taopai.stage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.tixel.api.effect.EffectMarker;

import java.io.Closeable;

/**
 * Contract for a stage output: set its layer, start and stop it, close it, and look up an effect
 * by class. It returns null when the output has no such effect.
 */
public
interface StageOutput2 extends Closeable {
    void setLayer(int layer);

    @Deprecated
    void resize(int width, int height);

    void start();

    void stop();

    @Override
    void close();

    @Deprecated
    ContentTypes getContentTypes();

    @Nullable
    <T extends EffectMarker> T getEffect(@NonNull Class<T> cls);
}
