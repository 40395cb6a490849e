/*
 * Processor node that pushes the frame's texture through its filters in order, each with the
 * camera matrix, and writes the last filter's texture id back into the data. It acts only on
 * frames whose display flag is false and that carry a positive size and a non-negative texture id.
 * It has no enable switch.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

public class AMOesProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {
    public AMOesProcessor(Context context) {
    }

    private final List<ICaptureFilter> mFilters;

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
        // Unlike the beauty and filter nodes, this one is gated by data.display instead of an
        // enable flag, so display frames keep their texture id.
        if (mFilters.size() > 0 && data.previewImgW > 0 && data.previewImgH > 0 && data.textureId >= 0 && !data.display) {
            int preTextureId = data.textureId;
            // With input 9 and filters P, Q: P draws from 9, Q draws from P's texture, and
            // data.textureId becomes Q's.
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
