// Stand-in for the lego SDK's race processor (com.taobao.lego.media.MediaProcessor): the beauty
// renderer hands it the effect switches, parameters, tags and stickers of each frame and has it
// process the input texture on the race engine it wraps. A renderer stand-in: it keeps the engine
// and renders nothing.
package com.taobao.lego.media;

import android.graphics.Bitmap;

import com.taobao.android.librace.MediaChainEngine;

public class MediaProcessor {
    private MediaChainEngine engine;

    public MediaProcessor(MediaChainEngine engine) {
        this.engine = engine;
    }

    public MediaChainEngine getEngine() {
        return engine;
    }

    public void setViewport(int x, int y, int width, int height) {
    }

    public void setInputTexture(int textureId, int width, int height, boolean isOes) {
    }

    public void process(float[] transformMatrix) {
    }

    public void release() {
    }

    public void setEnabled(int effect, boolean enabled) {
    }

    public void setParam(int param, float value) {
    }

    public void setLutPath(String path, boolean isDir) {
    }

    public void setMakeupParam(int param, float value) {
    }

    public void applyEffects() {
    }

    public void addSticker(Bitmap bitmap, String tag, float centerX, float centerY, float width, float height) {
    }

    public void addTag(String tag) {
    }

    public void removeTag(String tag) {
    }

    public void setMakeupStyleParam(String path, String key, String value) {
    }

    public void setShapeParam(int type, float value) {
    }
}
