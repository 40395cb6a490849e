/*
 * Processor node that draws the frame's texture through its filters in order, passing each the
 * camera matrix but no face points. It stores the last filter's texture id back into the incoming
 * data object and returns that object. When the node is off, has no filters, or the frame has a
 * bad size or texture id, the data goes on as it came.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

public class AMFilterProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {
    public AMFilterProcessor(Context context) {
    }

    /**
     * False by default, and only enableFilter changes it through a method, so the node does
     * nothing until it is switched on.
     */
    public boolean enable = false;
    private final List<ICaptureFilter> mFilters;
    private int mImageWidth;
    private int mImageHeight;

    {
        mFilters = new ArrayList<ICaptureFilter>();
    }

    public void addFilter(ICaptureFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
    }

    public void init() {
        for (ICaptureFilter filter : mFilters) {
            filter.init();
        }
    }


    public void enableFilter(boolean enable) {
        this.enable = enable;
    }

    public void onSizeChange(int width, int height) {
        // The last size is stored here as well as being passed to every filter.
        mImageWidth = width;
        mImageHeight = height;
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
        // Each filter reads the texture the previous one drew; with input 3 and filters A, B,
        // data.textureId ends as B's texture.
        if (mFilters.size() > 0 && data.previewImgW > 0 && data.previewImgH > 0 && data.textureId >= 0 && enable) {
            int preTextureId = data.textureId;
            for (ICaptureFilter filter : mFilters) {
                filter.setTextureMatrix(data.cameraMatrix);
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
