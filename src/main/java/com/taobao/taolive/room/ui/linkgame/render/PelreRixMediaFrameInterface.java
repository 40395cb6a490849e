/*
 * Declares what a frame processor offers: engine setup and teardown, per-frame texture processing,
 * camera frame intake, effect setters, snapshots, mirroring, surface size and engine callbacks.
 */
package com.taobao.taolive.room.ui.linkgame.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.taopai.media.n;

import java.util.Map;

public interface PelreRixMediaFrameInterface {

    /**
     * In PelreRixMediaFrame2Process, SKIN_BUFF and SKIN_SHARPEN share one enable switch, while
     * SKIN_WHITEN has its own.
     */
    enum BeautyType {
        SKIN_BUFF,
        SKIN_SHARPEN,
        SKIN_WHITEN,
    }

    /**
     * PelreRixMediaFrame2Process reads all six keys whenever shaping is active, so a map passed to
     * setShapeParams with shaping enabled needs every one.
     */
    enum ShapeType {
        I_CHEEK_WIDTH_FACTOR,
        I_JAW_WIDTH_FACTOR,
        I_FACE_HEIGHT_FACTOR,
        I_CHIN_HEIGHT_FACTOR,
        I_EYE_SIZE_FACTOR,
        I_MOUTH_WIDTH_FACTOR,
    }

    boolean initRaceEngineV2(Context context);

    int preProcess(int width, int height, int inputTextureId, float[] textureMatrix);

    void release();

    void setFaceBeautifierActive(boolean active);

    void setFaceBeautyParams(BeautyType type, boolean bEnable, float value);

    void setFilter(String path, boolean bEnable, float value);

    void setShapeParams(Map<ShapeType, Float> shapeTypeValue, boolean bEnable);

    void setBitmap(Bitmap bitmap, String name, float x, float y, float width, float height);

    void removeBitmap(String name);

    void setMaterial(String material);

    void onPreviewFrame(n<?> frameSlot);

    Bitmap takeSnapshot();
    void setMirror(boolean mirror);
    void setSurfaceSize(int width, int height);

    void setOnRaceEventListener(PelreRixMediaSDKEngineImpl.OnRaceEventListener listener);

    void setRaceEnvVar(String key, String value);

}
