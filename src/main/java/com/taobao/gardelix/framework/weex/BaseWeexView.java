/*
 * Android layout that hosts one Weex page. createWeexComponent builds a PelreRixDynamicInstance,
 * lets the subclass push sizes into it through the abstract setWidthAndHeight, registers this view
 * as the render listener and starts rendering. Results come back through renderSuccess and
 * renderError, which attach the rendered view and forward to an optional listener. destroy
 * releases the instance and drops the listener.
 */
package com.taobao.gardelix.framework.weex;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;

import java.util.Map;

/**
 * Hosts one weex page rendered by a PelreRixDynamicInstance and forwards render results to an
 * optional listener.
 */
public abstract class BaseWeexView extends RelativeLayout implements WeexRenderListener {
    /**
     * Toggled by show and onInvisible, and only while an instance exists; nothing else here reads
     * it.
     */
    private boolean mVisible;
    protected WeexRenderListener mITBLiveWeexRenderListener;
    protected PelreRixDynamicInstance mPelreRixDynamicInstance;
    /**
     * Stays null when the view was built with a non-Activity context, which turns
     * createWeexComponent into a no-op.
     */
    protected Activity mContext;
    protected int mWidth;
    protected int mHeight;

    public BaseWeexView(Context context) {
        super(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    public BaseWeexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    public BaseWeexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    /**
     * 设置宽高
     *
     * @param width
     * @param height
     */
    public void setWidthAndHeight(int width, int height) {
        // The stored sizes reach the renderer only through the subclass hook inside
        // createWeexComponent, so they must be set before that call to affect rendering.
        mWidth = width;
        mHeight = height;
        // Before the view has layout params, for example before it is attached to a parent, only
        // the stored fields change.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
        }
    }

    /**
     * Called after the instance is created and before render, so mPelreRixDynamicInstance is never
     * null here.
     */
    protected abstract void setWidthAndHeight();

    /**
     * 注册weex view状态回调
     *
     * @param listener
     */
    public void registerITBLiveWeexRenderListener(WeexRenderListener listener) {
        this.mITBLiveWeexRenderListener = listener;
    }

    /**
     * 显示view
     */
    public void show() {
        if (!mVisible && mPelreRixDynamicInstance != null) {
            mVisible = true;
        }
    }

    public void onInvisible() {
        if (mVisible && mPelreRixDynamicInstance != null) {
            mVisible = false;
        }
    }

    /**
     * 创建weex view
     *
     * @param url
     * @param extraParams
     */
    public void createWeexComponent(String url, Map<String, String> extraParams, H5ContainerCallback callback) {
        // Returns without effect when there is no Activity or no url, leaving any earlier instance
        // in place.
        if (mContext == null || url == null) {
            return;
        }

        mPelreRixDynamicInstance = new PelreRixDynamicInstance(mContext, callback);
        // Runs after the instance exists and before render so the subclass can size it. The
        // listener is likewise set before render so the result is delivered here.
        setWidthAndHeight();
        mPelreRixDynamicInstance.setRenderListener(this);
        mPelreRixDynamicInstance.render(url, extraParams);
    }

    /**
     * 发送全局事件
     *
     * @param name
     * @param params
     */
    public void fireGlobalEvent(String name, Map<String, Object> params) {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.fireGlobalEvent(name, params);
        }
    }

    @Override
    public void renderSuccess(View view) {
        // The rendered view is added to this layout before the listener is notified, so the
        // listener sees it already attached.
        addView(view);
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }

    @Override
    public void renderError(String error) {
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderError(error);
        }
    }

    public void destroy() {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.destroy();
        }
        // Clearing the listener keeps later render callbacks from reaching the caller after
        // destroy.
        mITBLiveWeexRenderListener = null;
    }
}
