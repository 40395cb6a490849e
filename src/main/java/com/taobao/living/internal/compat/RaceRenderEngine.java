/*
 * Adapts a librace MediaChainEngine to the RenderEngine interface, so callers work with the api
 * types while every call is forwarded to the wrapped engine. Scene nodes and textures it returns
 * are wrapped on each call in RaceRenderNode and RaceRenderTexture, so two calls give distinct
 * wrapper objects even over the same underlying object. getEngine lets internal code reach the raw
 * engine directly.
 */
package com.taobao.living.internal.compat;

import android.graphics.Bitmap;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.living.api.RenderEngine;
import com.taobao.living.api.RenderNode;
import com.taobao.living.api.RenderTexture;

public class RaceRenderEngine implements RenderEngine {
    /**
     * The wrapped engine; every interface method except observeYUVData reads or calls it, so it
     * must be non-null for them.
     */
    MediaChainEngine mEngine;

    public RaceRenderEngine(MediaChainEngine engine) {
        mEngine = engine;
    }

    public MediaChainEngine getEngine() {
        return mEngine;
    }

    @Override
    public RenderNode getScene() {
        // No wrapper is cached, so holding one result and asking again gives a second, different
        // RaceRenderNode object.
        return new RaceRenderNode(mEngine.getScene());
    }

    @Override
    public RenderTexture createTexture2D() {
        // The result's getTexture hands this Texture2D back, which is how RaceRenderNode unwraps
        // it when the texture is passed to a node.
        return new RaceRenderTexture(mEngine.createTexture2D());
    }

    @Override
    public void observeYUVData(byte[] data, int type, int width, int height, int stride, int inputRotateAngle, int outputRotateAngle, int flipAxis) {

    }

    @Override
    public void setInputTexture(int textureID, int textureWidth, int textureHeight, boolean drawer) {
        mEngine.setInputTexture(textureID, textureWidth, textureHeight, drawer);
    }

    @Override
    public void setScreenViewport(int originX, int originY, int screenWidth, int screenHeight) {
        mEngine.setScreenViewport(originX, originY, screenWidth, screenHeight);
    }

    @Override
    public RenderTexture autoGenOutTexture() {
        // A null from the engine maps to null instead of a wrapper around null; otherwise the
        // engine is queried a second time and that result is wrapped.
        return mEngine.autoGenOutTexture() != null ? new RaceRenderTexture(mEngine.autoGenOutTexture()) : null;
    }

    @Override
    public void renderTexture(float[] matrix) {
        mEngine.renderTexture(matrix);
    }

    @Override
    public void enableBeautyType(int type, boolean enable) {
        mEngine.enableBeautyType(type, enable);
    }

    @Override
    public void setBeautyParam(int type, float value) {
        mEngine.setBeautyParam(type, value);
    }

    @Override
    public void setMaterialParam(String path, String key, String value) {
        mEngine.setMaterialParam(path, key, value);
    }

    @Override
    public void setFilter(String path, boolean refresh) {
        mEngine.setFilter(path, refresh);
    }

    @Override
    public void updateFaceShape(int type, float value) {
        mEngine.updateFaceShape(type, value);
    }

    @Override
    public void removeAllBitmap() {
        mEngine.removeAllBitmap();
    }

    @Override
    public void setBitmap(Bitmap bitmap, String name, float x, float y, float width, float height) {
        mEngine.setBitmap(bitmap, name, x, y, width, height);
    }

    @Override
    public boolean addMaterial(String path) {
        return mEngine.addMaterial(path);
    }

    @Override
    public void removeMaterial(String path) {
        mEngine.removeMaterial(path);
    }

    @Override
    public long getEngineHandler() {
        return mEngine.getEngineHandler();
    }

    @Override
    public void release() {
        // Releases the wrapped engine itself; node and texture wrappers obtained earlier keep
        // their references into it.
        mEngine.release();
    }
}
