/*
 * Each view must be driven in order: optional setWeexContainer and listener registration first,
 * then createWeexComponent or createWeexComponentWithConfig, and finally destroy. Subclasses
 * supply the no-argument setWidthAndHeight, which runs before every render, and the analyzer
 * delegate. Global events pass straight through to the dynamic instance.
 */
package com.taobao.taolive.room.ui.weex;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.taolive.room.mediaplatform.container.weex.WeexContainer;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * Host view for a PelreRixDynamicInstance. It acts as the instance's render listener, adds the
 * rendered view as a child, and forwards the result to an optional outer listener.
 */
public abstract class BaseWeexView extends RelativeLayout implements ITBLiveRenderListener {
    protected Context mContext;
    protected int mHeight;
    /**
     * Optional, and may be null, in which case results are not forwarded.
     */
    protected ITBLiveRenderListener mITBLiveWeexRenderListener;
    protected PelreRixDynamicInstance mPelreRixDynamicInstance;
    /**
     * Applied only by createWeexComponentWithConfig, and only if it was registered before that
     * call.
     */
    protected ITBLiveWXTemplateRenderListener mWXTemplateRenderListener;
    protected int mWidth;

    public abstract void setWXAnalyzerDelegate(TLiveWXAnalyzerDelegate tLiveWXAnalyzerDelegate);

    protected abstract void setWidthAndHeight();

    /**
     * Each constructor creates its own dynamic instance, so the instance is non-null unless a
     * subclass replaces it.
     */
    public BaseWeexView(Context context) {
        super(context);
        this.mContext = context;
        this.mPelreRixDynamicInstance = new PelreRixDynamicInstance(this.mContext);
    }

    public BaseWeexView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        this.mPelreRixDynamicInstance = new PelreRixDynamicInstance(this.mContext);
    }

    public BaseWeexView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;
        this.mPelreRixDynamicInstance = new PelreRixDynamicInstance(this.mContext);
    }

    public void setWeexContainer(WeexContainer weexContainer) {
        if (this.mPelreRixDynamicInstance != null) {
            this.mPelreRixDynamicInstance.setWeexContainer(weexContainer);
        }
    }

    /**
     * Stores the size and writes it into any existing params, but does not call setLayoutParams or
     * requestLayout. With no params, only the fields change.
     */
    public void setWidthAndHeight(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = this.mWidth;
            layoutParams.height = this.mHeight;
        }
    }

    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener iPelreRixRenderListener) {
        this.mITBLiveWeexRenderListener = iPelreRixRenderListener;
    }

    public void registerPelreRixWeexTemplateRenderListener(ITBLiveWXTemplateRenderListener iPelreRixWXTemplateRenderListener) {
        this.mWXTemplateRenderListener = iPelreRixWXTemplateRenderListener;
    }

    /**
     * A null context or URL does nothing. Otherwise the subclass sizes the view first, and this
     * view is set as the render listener before rendering.
     */
    public void createWeexComponent(String str, Map<String, String> map) {
        if (this.mContext != null && str != null) {
            setWidthAndHeight();
            this.mPelreRixDynamicInstance.setRenderListener(this);
            this.mPelreRixDynamicInstance.render(str, map);
        }
    }

    public void createWeexComponentWithConfig(String str, Map<String, String> map, WXRenderStrategy wXRenderStrategy) {
        if (this.mContext != null && str != null) {
            setWidthAndHeight();
            this.mPelreRixDynamicInstance.setRenderListener(this);
            if (this.mWXTemplateRenderListener != null) {
                this.mPelreRixDynamicInstance.setTemplateRenderListener(this.mWXTemplateRenderListener);
            }
            this.mPelreRixDynamicInstance.renderWithConfig(str, map, wXRenderStrategy);
        }
    }

    public void fireGlobalEvent(String str, Map<String, Object> map) {
        if (this.mPelreRixDynamicInstance != null) {
            this.mPelreRixDynamicInstance.fireGlobalEvent(str, map);
        }
    }

    @Override
    public void renderSuccess(View view) {
        // Each success adds another child, and it is added before the outer listener hears about
        // it.
        addView(view);
        if (this.mITBLiveWeexRenderListener != null) {
            this.mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }

    @Override
    public void renderError(String code, String message) {
        if (this.mITBLiveWeexRenderListener != null) {
            this.mITBLiveWeexRenderListener.renderError(code, message);
        }
    }

    /**
     * Listeners are cleared so that later callbacks are not forwarded, but the instance reference
     * is kept.
     */
    public void destroy() {
        if (this.mPelreRixDynamicInstance != null) {
            this.mPelreRixDynamicInstance.destroy();
        }
        this.mITBLiveWeexRenderListener = null;
        this.mWXTemplateRenderListener = null;
    }
}
