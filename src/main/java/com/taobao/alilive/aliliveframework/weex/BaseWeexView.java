/*
 * Hosts dynamically rendered content inside a RelativeLayout. createWeexComponent builds a
 * PelreRixDynamicInstance bound to the host Activity, lets the subclass size it through the
 * abstract setWidthAndHeight(), registers this view as its render listener and starts rendering
 * the url. A successful render adds the returned view as a child. Both success and error are
 * passed on to the optional listener set through registerITBLiveWeexRenderListener.
 * fireGlobalEvent and destroy are forwarded to the current instance.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * 动态化替换的View基类,外部可直接使用
 */
public abstract class BaseWeexView extends RelativeLayout implements ITBLiveRenderListener {
    protected PelreRixDynamicInstance mPelreRixDynamicInstance;
    /**
     * Stays null unless the view was built with an Activity context; while it is null,
     * createWeexComponent does nothing.
     */
    protected Activity mContext;
    protected int mWidth;
    protected int mHeight;
    protected ITBLiveRenderListener mITBLiveWeexRenderListener;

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
     * 设置整个weex渲染出来的View的大小
     */
    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
        // Without layout params, for example before the view is added to a parent, only mWidth and
        // mHeight are stored.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = mWidth;
            lp.height = mHeight;
        }
    }


    /**
     * 内部接口
     * 外部嵌入到weex并实现弹层的时候可以监听是否渲染成功等情况
     */
    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener iPelreRixWeexRenderListener) {
        this.mITBLiveWeexRenderListener = iPelreRixWeexRenderListener;
    }


    public void createWeexComponent(String url, Map<String, String> utParam) {
        // A null url or a missing Activity returns silently, so no render callback ever fires for
        // this call.
        if (mContext == null || url == null) {
            return;
        }
        mPelreRixDynamicInstance = new PelreRixDynamicInstance(mContext);
        // Runs after the instance exists, so the subclass can size it, and before render starts.
        setWidthAndHeight(); // 可能使用到instance获取高宽等信息
        mPelreRixDynamicInstance.setRenderListener(this);
        mPelreRixDynamicInstance.render(url, utParam);
    }

    public void fireGlobalEvent(String event, Map<String, Object> params) {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.fireGlobalEvent(event, params);
        }
    }

    @Override
    public void renderSuccess(View view) {
        // The rendered view is attached before the outside listener is told about it.
        addView(view);
        if(mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }

    @Override
    public void renderError(String errorCode){
        if(mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderError(errorCode);
        }
    }

    public void destroy() {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.destroy();
        }
        // Dropping the listener stops any later render callbacks from being passed on.
        mITBLiveWeexRenderListener = null;
    }

    /**
     * Subclasses size the new instance here, for example via setWidth and setHeight on
     * mPelreRixDynamicInstance.
     */
    protected abstract void setWidthAndHeight();
}
