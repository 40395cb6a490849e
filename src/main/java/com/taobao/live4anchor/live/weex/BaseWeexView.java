/*
 * RelativeLayout that creates and hosts a dynamically rendered component and passes render results
 * on to one optional listener. createWeexComponent builds the instance only when an Activity
 * context is held. It then asks the subclass to size it, registers this view as its render
 * listener and starts rendering. The result arrives as a rendered child or an inflated error
 * layout. show and onInvisible forward visibility through a private flag, so repeated calls in the
 * same state send nothing.
 */
package com.taobao.live4anchor.live.weex;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;
import com.taobao.alilive.aliliveframework.weex.PelreRixDynamicInstance;
import com.taobao.live4anchor.R;

import java.util.Map;

public abstract class BaseWeexView extends RelativeLayout implements ITBLiveRenderListener {
    protected Activity mContext;
    protected PelreRixDynamicInstance mPelreRixDynamicInstance;
    protected ITBLiveRenderListener mITBLiveWeexRenderListener;
    protected int mWidth;
    protected int mHeight;
    /**
     * Holds the last visibility sent to the instance. It starts false, so the first show() after
     * creation is the one that sends onVisible.
     */
    private boolean mVisible;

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

    public void setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;

        // Layout params are null until the view is given some, for example by being added to a
        // parent. In that case only the fields are stored. Otherwise the params are changed in
        // place, and no requestLayout is issued here.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = mWidth;
            lp.height = mHeight;
        }
    }

    public void registerITBLiveWeexRenderListener(ITBLiveRenderListener listener) {
        mITBLiveWeexRenderListener = listener;
    }

    public void show() {
        if (!mVisible && mPelreRixDynamicInstance != null) {
            mVisible = true;
            mPelreRixDynamicInstance.onVisible();
        }
    }    

    public void onInvisible() {
        if (mVisible && mPelreRixDynamicInstance != null) {
            mVisible = false;
            mPelreRixDynamicInstance.onInvisible();
        }
    }

    
    public void createWeexComponent(String url, boolean urlEncode, Map<String,String> data) {
        // Nothing happens when the constructor's context was not an Activity, because mContext
        // then stays null, or when url is null.
        if (mContext != null && url != null) {
            mPelreRixDynamicInstance = new PelreRixDynamicInstance(mContext);
            // The subclass sizes the new instance before this view is set as listener and before
            // rendering starts.
            setWidthAndHeight();
            mPelreRixDynamicInstance.setRenderListener(this);
            mPelreRixDynamicInstance.render(url,data);
        }
    }
    @Override
    public void renderSuccess(View view) {
        addView(view);
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderSuccess(view);
        }
    }
    
    @Override
    public void renderError(String errorMsg) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing this view as parent with attach false gives the error layout matching layout
        // params; it is then added explicitly as a child.
        View errorView = inflater.inflate(R.layout.taolive_weex_error, this, false);
        addView(errorView);
        if (mITBLiveWeexRenderListener != null) {
            mITBLiveWeexRenderListener.renderError(errorMsg);
        }
    }

    public void destroy() {
        if (mPelreRixDynamicInstance != null) {
            mPelreRixDynamicInstance.destroy();
        }
        mITBLiveWeexRenderListener = null;
    }
    
    /**
     * Subclasses size mPelreRixDynamicInstance; called right after it is created.
     */
    protected abstract void setWidthAndHeight();
    
}
