/*
 * Processor node that runs its capture filters in order over the frame's texture. Each filter gets
 * the camera matrix and face points, and the last filter's texture id is written back into the
 * same data object. The frame passes through unchanged when the node is disabled or lacks a
 * positive size or a non-negative texture.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

public class AMBeautyProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {

    public AMBeautyProcessor(Context context) {
    }

    /**
     * Set by both enable() and enableBeauty(). It is false by default, so frames pass through
     * untouched until one of them is called.
     */
    public boolean enable = false;
    private final List<ICaptureFilter> mFilters;

    {
        mFilters = new ArrayList<ICaptureFilter>();
    }

    public void enable(boolean enable) {
        this.enable = enable;
    }

    public void addFilter(ICaptureFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
    }

    /**
     * The chain never calls init or onSizeChange, so the owner must call them before frames
     * arrive.
     */
    public void init() {
        for (ICaptureFilter filter : mFilters) {
            filter.init();
        }
    }

    public void enableBeauty(boolean enable) {
        this.enable = enable;
    }

    public void onSizeChange(int width, int height) {
        for (ICaptureFilter filter : mFilters) {
            filter.onSizeChange(width, height);
        }
    }

    @Override
    public void release() {
        for (ICaptureFilter filter : mFilters) {
            filter.destroy();
        }
    }

    @Override
    protected AMProcessImageData process(AMProcessorChainContext chainContext, List<AMProcessImageData> inputs) {
        AMProcessImageData data = inputs.get(0);
        // E.g. textureId 5 through filters F1, F2: F1 draws from 5, F2 draws from F1's texture,
        // and data.textureId becomes F2's texture.
        if (mFilters.size() > 0 && data.previewImgW > 0 && data.previewImgH > 0 && data.textureId >= 0 && enable) {
            int preTextureId = data.textureId;
            for (ICaptureFilter filter : mFilters) {
                filter.setTextureMatrix(data.cameraMatrix);
                filter.updateKeyPoints(data.faces);
                filter.onDraw(preTextureId, data.floatBuffer);
                preTextureId = filter.getTextureId();
            }
            if (mFilters.size() > 0) {
                data.textureId = mFilters.get(mFilters.size() - 1).getTextureId();
            }
        }

        return data;
    }
}
