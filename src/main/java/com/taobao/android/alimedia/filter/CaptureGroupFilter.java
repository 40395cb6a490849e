/*
 * Makes a list of capture filters behave as one filter. Lifecycle, size and key-point calls go to
 * every child in list order. onDraw gives each child the texture the previous child produced. The
 * group's result is the last child's texture, or the texture it was handed when the group is
 * closed or empty.
 */
package com.taobao.android.alimedia.filter;

import com.taobao.android.alimedia.util.GlCoordinateUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class CaptureGroupFilter implements ICaptureGroupFilter {

    protected List<ICaptureFilter> mFilters;
    protected int mFirstTextureId;
    protected int mImageWidth;
    protected int mImageHeight;

    private float[] textureMatrix;
    private boolean mClosed;

    public CaptureGroupFilter() {
        this(null);
    }

    /**
     * The list passed in is used directly rather than copied, so later edits by the caller reach
     * the group; null becomes an empty list.
     */
    public CaptureGroupFilter(List<ICaptureFilter> filters) {
        mFilters = filters;
        if (mFilters == null) {
            mFilters = new ArrayList<ICaptureFilter>();
        }
        textureMatrix = GlCoordinateUtil.createIdentityMtx();
    }

    public void addFilter(ICaptureFilter filter) {
        if (filter == null) {
            return;
        }
        mFilters.add(filter);
    }

    public void removeFilter(ICaptureFilter filter) {
        mFilters.remove(filter);
    }

    /**
     * A closed group draws nothing and hands on the texture it is given.
     */
    public void close(boolean close) {
        mClosed = close;
    }

    @Override
    public void init() {
        for (ICaptureFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onSizeChange(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
        for (ICaptureFilter filter : mFilters) {
            filter.onSizeChange(width, height);
        }
    }

    @Override
    public void destroy() {
        for (ICaptureFilter filter : mFilters) {
            filter.destroy();
        }

    }

    @Override
    public void setTextureMatrix(float[] texMatrix) {
        textureMatrix = texMatrix;

    }

    @Override
    public void updateKeyPoints(float[] floatPoints) {
        for (ICaptureFilter filter : mFilters) {
            filter.updateKeyPoints(floatPoints);
        }
    }

    @Override
    public int getTextureId() {
        // An empty or closed group reports the last input texture, which is 0 before the first
        // onDraw.
        int count = mFilters.size();
        if (count > 0 && !mClosed) {
            return mFilters.get(count - 1).getTextureId();
        } else {
            return mFirstTextureId;
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer floatBuffer) {
        int preTextureId = textureId;
        // Recorded before the closed check so that getTextureId can pass the input through
        // unchanged when nothing draws.
        mFirstTextureId = textureId;
        if (mClosed) {
            return;
        }
        // E.g. input 7 through A then B: A draws from 7, B draws from A's texture, and
        // getTextureId later returns B's texture.
        for (ICaptureFilter filter : mFilters) {
            filter.onDraw(preTextureId, floatBuffer);
            preTextureId = filter.getTextureId();
        }
    }

}
