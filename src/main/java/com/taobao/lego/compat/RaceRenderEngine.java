/*
 * Adapts a MediaChainEngine. Each method forwards its arguments unchanged to an engine method of
 * the same or similar name and returns its result, holding no state of its own. RenderEngine
 * declares no methods, so callers need this concrete type or getEngine() to reach these calls.
 */
package com.taobao.lego.compat;

import android.graphics.Bitmap;

import com.taobao.android.librace.MediaChainEngine;

public class RaceRenderEngine implements RenderEngine{


    /**
     * Must be non-null, because every method dereferences it without a check.
     */
    MediaChainEngine mEngine;

    public RaceRenderEngine(MediaChainEngine engine){
        mEngine = engine;
    }


    public MediaChainEngine getEngine(){
        return mEngine;
    }


    public void setInputTexture(final int textureId, final int width, final int height, final boolean sharedTexture){
        mEngine.setInputTexture(textureId, width, height, sharedTexture);
    }

    public void setScreenViewport(final int x, final int y, final int width, final int height){
        mEngine.setScreenViewport(x, y, width, height);
    }

    /**
     * Only hands the matrix to updateOesTextureMatrix; no other engine call is made here.
     */
    public void renderTexture(final float[] matrix){
        mEngine.updateOesTextureMatrix(matrix);
    }

    public void enableBeautyType(final int type, final boolean r){
        mEngine.enableBeautyType(type, r);
    }

    public void setBeautyParam(final int type, final float params){
        mEngine.setBeautyParams(type, params);
    }


    public void setMaterialParam(final String materialPath, final String paramName, final String paramValue){
        mEngine.setMaterialParam(materialPath, paramName, paramValue);
    }

    public void setFilter(final String filterPath, final boolean enable){
        mEngine.setFilter(filterPath, enable);
    }

    public void updateFaceShape(final int count, final float items){
        mEngine.updateFaceShape(count, items);
    }

    public void removeAllBitmap(){
        mEngine.removeAllBitmap();
    }

    public void setBitmap(final Bitmap bitmap, final String name, final float x, final float y, final float w, final float h){
        mEngine.setBitmap(bitmap, name, x, y, w, h);
    }

    public boolean addMaterial(final String materialPath){
        return mEngine.addMaterial(materialPath);
    }

    public void removeMaterial(final String materialPath){
        mEngine.removeMaterial(materialPath);
    }

    /**
     * Forwards release to the engine; this wrapper keeps its reference afterwards.
     */
    public void release(){
        mEngine.release();
    }

}
